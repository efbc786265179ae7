/*
 * Handles method calls that install an update of the running app through a package installer
 * session, and also carries unrelated helpers: tint lists and layered progress drawables, an event
 * builder, a dependency factory and a channel drain. Its six untyped fields are reused by each
 * role with a different type. In the install role, context holds the Context, executor an
 * ExecutorService, installer the PackageInstaller, intentAction the status broadcast action and
 * sessionState the one pending install. "commit" needs a pending install whose session id matches,
 * and finishInstall is the shared exit that tears a pending install down and answers its waiting
 * result.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.Result;
import kotlin.Unit;

public final class PackageInstallHandler implements CallHandler, ComponentFactory {

    /**
     * Holds an unmodifiable set after the set constructor, the transport name for build, a Context
     * for the install calls and a DependencyProvider for get, depending on which role the instance
     * plays.
     */
    public Object context;

    public Object executor;

    /**
     * Read as the PackageInstaller, as an Integer by build, as a BatchListener by drainAfterClose
     * and as an id array by getTintList.
     */
    public Object installer;

    public Object intentAction;

    public Object extraValue;

    /**
     * Read as the pending install, the metadata map, the drain buffer or an id array, so each role
     * must fill it with the type that role casts to.
     */
    public Object sessionState;

    /**
     * A null set becomes the empty set. The context field gets an unmodifiable view that still
     * reflects later changes to the caller's set, while installer gets an unmodifiable copy taken
     * at construction.
     */
    public PackageInstallHandler(Set set, String intentAction, String extraValue) {
        Set set2;
        if (set == null) {
            set2 = Collections.EMPTY_SET;
        } else {
            set2 = Collections.unmodifiableSet(set);
        }
        this.context = set2;
        Map map = Collections.EMPTY_MAP;
        this.intentAction = intentAction;
        this.extraValue = extraValue;
        this.executor = DefaultOptions.DEFAULT;
        HashSet hashSet = new HashSet(set2);
        // The map is the empty map, so hasNext is false and the throwing branch is not taken.
        Iterator it = map.values().iterator();
        if (it.hasNext()) {
            it.next().getClass();
            Errors.unexpected();
            throw null;
        }
        this.installer = Collections.unmodifiableSet(hashSet);
    }

    /**
     * Delivers buffered elements only when this close call reports true. It polls until a
     * ChannelMarker comes back, checks each element, then hands the listener one batch.
     */
    public static final void drainAfterClose(PackageInstallHandler handler, Throwable cause) {
        ElementDeque buffer = (ElementDeque) handler.sessionState;
        EventChannel channel = (EventChannel) handler.executor;
        if (channel.close(false, cause)) {
            Object element = channel.poll();
            while (!(element instanceof ChannelMarker)) {
                ElementChecks.check(element);
                buffer.addLast(element);
                element = channel.poll();
            }
            if (!buffer.isEmpty()) {
                ((BatchListener) handler.installer).onBatch(new ArrayList(buffer));
                buffer.clear();
            }
        }
    }

    /**
     * Entry order matters because a ColorStateList uses the first state set that matches. The
     * disabled color therefore wins over pressed or focused, and the plain given color is used for
     * everything else.
     */
    public static ColorStateList createButtonColors(Context context, int color) {
        int[] colors = new int[4];
        int[][] states = new int[4][];
        int baseColor = ThemeColors.getThemeColor(context, 2130903132);
        int disabledColor = ThemeColors.getDisabledThemeColor(context, 2130903130);
        states[0] = ThemeColors.DISABLED_STATES;
        colors[0] = disabledColor;
        states[1] = ThemeColors.PRESSED_STATES;
        // Pressed and focused states share one color, made by compositing the theme base color
        // with the given color.
        colors[1] = ColorMixer.composite(baseColor, color);
        states[2] = ThemeColors.FOCUSED_STATES;
        colors[2] = ColorMixer.composite(baseColor, color);
        states[3] = ThemeColors.DEFAULT_STATES;
        colors[3] = color;
        return new ColorStateList(states, colors);
    }

    /**
     * Builds a three-layer progress drawable from two drawables, both made square at the given
     * dimension. A drawable that is already a BitmapDrawable of exactly that size is reused.
     * Anything else, such as a 24x24 icon when the size is 48px, is drawn into a new 48x48
     * ARGB_8888 bitmap.
     */
    public static LayerDrawable createLayeredDrawable(DrawableLookup resourceManager, Context context, int sizeId) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(sizeId);
        Drawable primaryDrawable = resourceManager.getDrawable(context, 2131165247);
        Drawable secondaryDrawable = resourceManager.getDrawable(context, 2131165248);
        BitmapDrawable backgroundLayer;
        BitmapDrawable progressLayer;
        if ((primaryDrawable instanceof BitmapDrawable) && primaryDrawable.getIntrinsicWidth() == dimensionPixelSize && primaryDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            backgroundLayer = (BitmapDrawable) primaryDrawable;
            // The progress layer gets its own BitmapDrawable over the same bitmap, so the repeat
            // tiling set below does not change the background layer.
            progressLayer = new BitmapDrawable(backgroundLayer.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            primaryDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            primaryDrawable.draw(canvas);
            backgroundLayer = new BitmapDrawable(bitmap);
            progressLayer = new BitmapDrawable(bitmap);
        }
        // Repeating horizontally lets the progress layer tile its bitmap across a width wider than
        // one square.
        progressLayer.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryLayer;
        if ((secondaryDrawable instanceof BitmapDrawable) && secondaryDrawable.getIntrinsicWidth() == dimensionPixelSize && secondaryDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            secondaryLayer = (BitmapDrawable) secondaryDrawable;
        } else {
            Bitmap bitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap2);
            secondaryDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            secondaryDrawable.draw(canvas2);
            secondaryLayer = new BitmapDrawable(bitmap2);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundLayer, secondaryLayer, progressLayer});
        // The standard ids let a progress bar find its background, secondary progress and progress
        // layers. The layers are drawn in array order, bottom to top.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        // Mutating first keeps the filter off other drawables that share the same constant state.
        Drawable mutated = drawable.mutate();
        if (mode == null) {
            mode = TintDefaults.DEFAULT_MODE;
        }
        PorterDuffColorFilter filter;
        // Creating the filter while holding the TintDefaults class lock serialises it with any
        // other code that locks that class.
        synchronized (TintDefaults.class) {
            filter = DrawableLookup.createColorFilter(color, mode);
        }
        mutated.setColorFilter(filter);
    }

    /**
     * Needs sessionState to already hold the metadata HashMap; otherwise it reports an illegal
     * state with the property name.
     */
    public final void putMetadata(String key, String value) {
        HashMap map = (HashMap) this.sessionState;
        if (map != null) {
            map.put(key, value);
            return;
        }
        Errors.illegalState("Property \"autoMetadata\" has not been set");
    }

    /**
     * Collects the name of every null required field into a space-led list. For example, if
     * context and sessionState are null, the message becomes "Missing required properties:
     * transportName autoMetadata". The Integer in installer is not checked, so it may be null.
     */
    public final LoggedEvent build() {
        String missing = this.context == null ? " transportName" : "";
        if (this.intentAction == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (this.extraValue == null) {
            missing = missing.concat(" eventMillis");
        }
        if (this.executor == null) {
            missing = missing.concat(" uptimeMillis");
        }
        if (this.sessionState == null) {
            missing = missing.concat(" autoMetadata");
        }
        if (missing.isEmpty()) {
            return new LoggedEvent((String) this.context, (Integer) this.installer, (PayloadData) this.intentAction, (Long) this.extraValue, (Long) this.executor, (HashMap) this.sessionState);
        }
        Errors.illegalState("Missing required properties:".concat(missing));
        return null;
    }

    /**
     * May be called more than once for the same install. The receiver and result are nulled after
     * use, so a later call neither unregisters again nor answers twice.
     */
    public final void finishInstall(PendingInstall pendingInstall, String status, String message, boolean abandon) {
        Object outcome;
        // Clears the slot only if it still holds this install, so finishing an install that was
        // already replaced leaves the newer one in place.
        if (this.sessionState == pendingInstall) {
            this.sessionState = null;
        }
        InstallStatusReceiver receiver = (InstallStatusReceiver) pendingInstall.receiver;
        if (receiver != null) {
            // Failures while unregistering, such as a receiver that was never registered, are
            // captured in a Result and dropped, so teardown always continues.
            try {
                ((Context) this.context).unregisterReceiver(receiver);
                outcome = Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable error) {
                outcome = Result.constructor_impl(new Result.Failure(error));
            }
            Result.box_impl(outcome);
        }
        pendingInstall.receiver = null;
        // Abandon errors are swallowed the same way, and the status is still reported below.
        if (abandon) {
            try {
                ((PackageInstaller) this.installer).abandonSession(pendingInstall.sessionId);
                Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable error) {
                Result.constructor_impl(new Result.Failure(error));
            }
        }
        CallResult callResult = (CallResult) pendingInstall.result;
        if (callResult != null) {
            callResult.success(PairMaps.of(new KeyValue("status", status), new KeyValue("message", message)));
        }
        pendingInstall.result = null;
    }

    /**
     * Resolves the six providers in field order and builds an EventUploader with a fresh
     * UploadGuard on every call.
     */
    @Override
    public final Object get() {
        Context context = (Context) ((DependencyProvider) this.context).get();
        Object backends = ((DependencyProvider) this.installer).get();
        Object clock = ((DependencyProvider) this.intentAction).get();
        Object scheduler = ((SchedulerSource) this.extraValue).get();
        return new EventUploader(context, (UploadBackends) backends, (TimeSource) clock, (SchedulerSource) scheduler, (Executor) ((DependencyProvider) this.executor).get(), (TimeSource) ((DependencyProvider) this.sessionState).get(), new UploadGuard());
    }

    /**
     * Maps a drawable id to its tint list. Single ids are tested first, then membership in the
     * three id arrays held in installer, executor and sessionState, in that order. Unknown ids
     * return null.
     */
    public final ColorStateList getTintList(Context context, int drawableId) {
        if (drawableId == 2131165204) {
            return ColorResources.get(context, 2131034133);
        }
        if (drawableId == 2131165250) {
            return ColorResources.get(context, 2131034136);
        }
        if (drawableId == 2131165249) {
            int[] colors = new int[3];
            int[][] states = new int[3][];
            ColorStateList themeColors = ThemeColors.getThemeColorStateList(context, 2130903138);
            // Without a stateful theme list, all three colors come from separate theme lookups.
            // Otherwise the disabled and default colors come from that list, and only the checked
            // color is looked up separately.
            if (themeColors == null || !themeColors.isStateful()) {
                states[0] = ThemeColors.DISABLED_STATES;
                colors[0] = ThemeColors.getDisabledThemeColor(context, 2130903138);
                states[1] = ThemeColors.CHECKED_STATES;
                colors[1] = ThemeColors.getThemeColor(context, 2130903131);
                states[2] = ThemeColors.DEFAULT_STATES;
                colors[2] = ThemeColors.getThemeColor(context, 2130903138);
            } else {
                states[0] = ThemeColors.DISABLED_STATES;
                colors[0] = themeColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATES;
                colors[1] = ThemeColors.getThemeColor(context, 2130903131);
                states[2] = ThemeColors.DEFAULT_STATES;
                colors[2] = themeColors.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        }
        if (drawableId == 2131165192) {
            return createButtonColors(context, ThemeColors.getThemeColor(context, 2130903130));
        }
        if (drawableId == 2131165186) {
            return createButtonColors(context, 0);
        }
        if (drawableId == 2131165191) {
            return createButtonColors(context, ThemeColors.getThemeColor(context, 2130903128));
        }
        if (drawableId == 2131165245 || drawableId == 2131165246) {
            return ColorResources.get(context, 2131034135);
        }
        if (containsValue(drawableId, (int[]) this.installer)) {
            return ThemeColors.getThemeColorStateList(context, 2130903133);
        }
        if (containsValue(drawableId, (int[]) this.executor)) {
            return ColorResources.get(context, 2131034132);
        }
        if (containsValue(drawableId, (int[]) this.sessionState)) {
            return ColorResources.get(context, 2131034131);
        }
        if (drawableId == 2131165242) {
            return ColorResources.get(context, 2131034134);
        }
        return null;
    }

    @Override
    public final void onCall(MethodInvocation call, CallResult result) throws PackageManager.NameNotFoundException {
        String ownerPackage;
        PackageInfo packageInfo;
        Context context = (Context) this.context;
        String method = call.method;
        int sessionId = -1;
        switch (method) {
            case "prepare":
                String path = (String) call.argument("path");
                if (path == null) {
                    result.error("bad_args", "path is missing", null);
                    break;
                } else {
                    File file = new File(path);
                    Boolean requireUserActionArg = (Boolean) call.argument("requireUserAction");
                    // requireUserAction defaults to false when the argument is absent.
                    boolean requireUserAction = requireUserActionArg != null ? requireUserActionArg.booleanValue() : false;
                    PendingInstall previousInstall = (PendingInstall) this.sessionState;
                    // Any earlier pending install is cancelled and its session abandoned before
                    // the file is checked, so a prepare with a missing file still ends the
                    // previous install.
                    if (previousInstall != null) {
                        finishInstall(previousInstall, "cancelled", "replaced by a new install", true);
                    }
                    if (!file.isFile()) {
                        result.error("missing", "the downloaded update is missing", null);
                        break;
                    } else {
                        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                        sessionParams.setAppPackageName(context.getPackageName());
                        // The user-action setting is only applied on API 31 and later.
                        if (Build.VERSION.SDK_INT >= 31) {
                            sessionParams.setRequireUserAction(requireUserAction ? PackageInstaller.SessionParams.USER_ACTION_REQUIRED : PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
                        }
                        if (Build.VERSION.SDK_INT >= 34) {
                            SessionParamsApi34.configure(sessionParams);
                        }
                        ((ExecutorService) this.executor).execute(new InstallTask(this, sessionParams, file, result, 0));
                        break;
                    }
                }
            case "commit":
                // Without a session argument the id stays -1.
                Integer sessionArg = (Integer) call.argument("session");
                if (sessionArg != null) {
                    sessionId = sessionArg.intValue();
                }
                Boolean allowPromptArg = (Boolean) call.argument("allowPrompt");
                // allowPrompt defaults to true when the argument is absent.
                boolean allowPrompt = allowPromptArg != null ? allowPromptArg.booleanValue() : true;
                String action = (String) this.intentAction;
                PendingInstall pendingInstall = (PendingInstall) this.sessionState;
                // Proceeds only for the pending install with this id that has no result waiting. A
                // second commit while the first is still waiting gets the "no prepared install"
                // failure.
                if (pendingInstall != null && pendingInstall.sessionId == sessionId && pendingInstall.result == null) {
                    pendingInstall.result = result;
                    // The receiver is registered before the commit so the status broadcast cannot
                    // arrive unheard. On API 33 and later, registration goes through
                    // ReceiverRegistration.
                    InstallStatusReceiver receiver = new InstallStatusReceiver(sessionId, allowPrompt, this, pendingInstall);
                    pendingInstall.receiver = receiver;
                    if (Build.VERSION.SDK_INT >= 33) {
                        ReceiverRegistration.register(context, receiver, new IntentFilter(action));
                    } else {
                        context.registerReceiver(receiver, new IntentFilter(action));
                    }
                    try {
                        // Using the session id as the request code keeps one PendingIntent per
                        // session, and FLAG_UPDATE_CURRENT refreshes its extras. The broadcast is
                        // limited to this app's package, and FLAG_MUTABLE lets the installer add
                        // its status extras.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context, sessionId, new Intent(action).setPackage(context.getPackageName()).putExtra("nz.cafepos.SESSION_ID", sessionId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                        PackageInstaller.Session session = ((PackageInstaller) this.installer).openSession(sessionId);
                        try {
                            session.commit(broadcast.getIntentSender());
                        } catch (Throwable error) {
                            ResourceCloser.closeFinally(session, error);
                            throw error;
                        }
                        session.close();
                    } catch (Exception e) {
                        Log.e("KioskSelfInstall", "committing the install session failed", e);
                        String message = e.getMessage();
                        // A commit failure abandons the session and answers with the exception
                        // message, or its toString when the message is null.
                        finishInstall(pendingInstall, "failure", message == null ? e.toString() : message, true);
                    }
                    break;
                } else {
                    result.success(PairMaps.of(new KeyValue("status", "failure"), new KeyValue("message", "no prepared install")));
                    break;
                }
            case "abandon":
                // Only a matching session id is abandoned, but the call always succeeds with null,
                // even when nothing matched.
                PendingInstall abandonedInstall = (PendingInstall) this.sessionState;
                if (abandonedInstall != null) {
                    Integer abandonedId = (Integer) call.argument("session");
                    if (abandonedId != null && abandonedInstall.sessionId == abandonedId.intValue()) {
                        finishInstall(abandonedInstall, "cancelled", "abandoned", true);
                    }
                }
                result.success(null);
                break;
            case "installedVersion":
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                int sdkInt = Build.VERSION.SDK_INT;
                // API 28 and later report the long version code; older releases use the int field.
                Long versionCode = sdkInt >= 28 ? Long.valueOf(packageInfo.getLongVersionCode()) : Long.valueOf(packageInfo.versionCode);
                KeyValue versionCodeEntry = new KeyValue("versionCode", versionCode);
                String versionName = packageInfo.versionName;
                KeyValue versionNameEntry = new KeyValue("versionName", versionName);
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                KeyValue abisEntry = new KeyValue("abis", ArrayUtils.toList(supportedAbis));
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // A device-owner app counts as able to update silently without further checks.
                boolean canUpdateSilently = devicePolicyManager != null && devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Otherwise the check runs only on API 31+ when the app targets 31+. It passes if
                // this app is the update owner (API 34+) or, without an update owner, the
                // installing package. An app installed by another store therefore gets false.
                if (!canUpdateSilently && sdkInt >= 31 && (applicationInfo != null ? applicationInfo.targetSdkVersion : 0) >= 31) {
                    InstallSourceInfo installSourceInfo;
                    try {
                        installSourceInfo = context.getPackageManager().getInstallSourceInfo(context.getPackageName());
                    } catch (Throwable error) {
                        installSourceInfo = null;
                    }
                    if (installSourceInfo != null) {
                        if (Build.VERSION.SDK_INT >= 34) {
                            ownerPackage = installSourceInfo.getUpdateOwnerPackageName();
                        } else {
                            ownerPackage = null;
                        }
                        if (ownerPackage == null) {
                            ownerPackage = installSourceInfo.getInstallingPackageName();
                        }
                        canUpdateSilently = NullSafe.areEqual(ownerPackage, context.getPackageName());
                    }
                }
                result.success(PairMaps.of(versionCodeEntry, versionNameEntry, abisEntry, new KeyValue("canUpdateSilently", Boolean.valueOf(canUpdateSilently))));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * A linear scan; an empty array returns false.
     */
    public static boolean containsValue(int id, int[] values) {
        for (int value : values) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves every field null, so build would report all five checked properties missing.
     */
    public PackageInstallHandler() {}
}
