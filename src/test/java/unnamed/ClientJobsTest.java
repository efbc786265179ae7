/*
 * Exercises PackageInstallHandler in four roles by writing plain values into its general fields:
 * event builder, uploader factory, client settings made by the three-argument constructor, and
 * batch drain. Each test reads the results back through LoggedEvent, EventUploader, the fields
 * themselves or a BatchListener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty handler.
     */
    private final PackageInstallHandler handler = new PackageInstallHandler();

    @Test
    public void eventBuilderBuildsTheEventFromItsProperties() {
        PayloadData payload = new PayloadData("proto", new byte[] {1});
        // In the builder role, context is transportName, intentAction the payload, extraValue
        // eventMillis, executor uptimeMillis and sessionState the metadata map.
        handler.context = "transport";
        handler.intentAction = payload;
        handler.extraValue = 10L;
        handler.executor = 20L;
        handler.sessionState = new HashMap();
        handler.putMetadata("key", "value");
        LoggedEvent event = handler.build();
        // code is never set, so it comes back null.
        assertEquals(Arrays.asList("transport", null, payload, 10L, 20L, Collections.singletonMap("key", "value")),
                Arrays.asList(event.transportName, event.code, event.payload, event.eventMillis, event.uptimeMillis, event.autoMetadata));
    }

    @Test
    public void eventBuilderNamesWhatIsMissing() {
        assertEquals("Property \"autoMetadata\" has not been set",
                assertThrows(IllegalStateException.class, () -> handler.putMetadata("key", "value")).getMessage());
        // Missing names are listed in a fixed order and code never appears among them; once
        // transportName and uptimeMillis are set, only the other three remain.
        assertEquals("Missing required properties: transportName encodedPayload eventMillis uptimeMillis autoMetadata",
                assertThrows(IllegalStateException.class, handler::build).getMessage());
        handler.context = "transport";
        handler.executor = 20L;
        assertEquals("Missing required properties: encodedPayload eventMillis autoMetadata",
                assertThrows(IllegalStateException.class, handler::build).getMessage());
    }

    @Test
    public void uploaderFactoryAsksEveryProviderAgain() {
        List<Object> given = new ArrayList<>();
        // Each field holds a provider, and record logs every value handed out, so the list shows
        // the order in which get() asks them.
        handler.context = (DependencyProvider) () -> record(given, RuntimeEnvironment.getApplication());
        handler.installer = (DependencyProvider) () -> record(given, new UploadBackends() { });
        handler.intentAction = (DependencyProvider) () -> record(given, new TimeSource() { });
        // The scheduler provider returns a SchedulerSource, as that interface's doc describes.
        handler.extraValue = (SchedulerSource) () -> record(given, (SchedulerSource) () -> null);
        handler.executor = (DependencyProvider) () -> record(given, (Executor) Runnable::run);
        handler.sessionState = (DependencyProvider) () -> record(given, new TimeSource() { });
        EventUploader first = (EventUploader) handler.get();
        EventUploader second = (EventUploader) handler.get();
        // Six values per get(), in field order, prove that each call asks every provider again
        // instead of reusing the first answers.
        assertEquals(given.subList(0, 6), Arrays.asList(first.context, first.backends, first.clock, first.scheduler, first.executor, first.uptimeClock));
        assertEquals(given.subList(6, 12), Arrays.asList(second.context, second.backends, second.clock, second.scheduler, second.executor, second.uptimeClock));
        assertNotSame(first.backends, second.backends);
        assertNotSame(first.guard, second.guard);
    }

    private static Object record(List<Object> given, Object value) {
        given.add(value);
        return value;
    }

    @Test
    public void clientSettingsKeepAViewAndACopyOfTheSet() {
        Set<String> set = new HashSet<>(Arrays.asList("a"));
        PackageInstallHandler settings = new PackageInstallHandler(set, "action", "extra");
        // Adding "b" after construction shows that context is a live view and installer a copy
        // taken at construction; both reject changes.
        set.add("b");
        assertEquals(set, settings.context);
        assertEquals(Collections.singleton("a"), settings.installer);
        assertThrows(UnsupportedOperationException.class, () -> ((Set) settings.installer).add("c"));
        assertThrows(UnsupportedOperationException.class, () -> ((Set) settings.context).add("c"));
        assertEquals(Arrays.asList("action", "extra", DefaultOptions.DEFAULT),
                Arrays.asList(settings.intentAction, settings.extraValue, settings.executor));
        // A null set becomes an empty set in both fields.
        PackageInstallHandler empty = new PackageInstallHandler(null, null, null);
        assertEquals(Arrays.asList(Collections.emptySet(), Collections.emptySet()), Arrays.asList(empty.context, empty.installer));
    }

    @Test
    public void batchDrainHandsOverWhatTheClosingCloseLeaves() {
        List<List> batches = new ArrayList<>();
        EventChannel channel = new EventChannel();
        ElementDeque buffer = new ElementDeque();
        handler.executor = channel;
        handler.sessionState = buffer;
        handler.installer = (BatchListener) batches::add;
        buffer.add("kept");
        channel.offer("one");
        channel.offer("two");
        // One drain closes the channel and hands over the buffered elements, followed by the
        // channel's, as a single batch; it empties the buffer, and later offers are refused.
        PackageInstallHandler.drainAfterClose(handler, null);
        assertEquals(Arrays.asList(Arrays.asList("kept", "one", "two")), batches);
        assertTrue(buffer.isEmpty());
        assertFalse(channel.offer("late"));

        buffer.add("kept");
        // A second drain on the closed channel hands nothing over, even though the buffer holds
        // "kept" again.
        PackageInstallHandler.drainAfterClose(handler, null);
        assertEquals(1, batches.size());
        handler.executor = new EventChannel();
        buffer.clear();
        // A new, empty channel with an empty buffer yields no batch, so empty batches are never
        // delivered.
        PackageInstallHandler.drainAfterClose(handler, null);
        assertEquals(1, batches.size());
    }
}
