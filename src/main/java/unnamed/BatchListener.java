/*
 * Callback that receives each drained batch as one raw List.
 */
package unnamed;

import java.util.List;

/** Takes each batch that a drain hands over; the caller hands it in. */
public interface BatchListener {

    void onBatch(List batch);
}
