/*
 * Queues pending bring-into-view requests, each suspended on a continuation until its area is
 * shown. enqueue walks the queue from its end and places a new request right after one whose
 * bounds contain it. It cancels requests that neither contain it nor lie inside it, along with
 * every later request. resumeAll completes and clears all requests, cancelAll cancels them, and a
 * handler set in enqueue removes each cancelled request.
 */
package scroll;

import androidx.compose.foundation.gestures.ContentInViewNode;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.geometry.Rect;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import kotlinx.coroutines.CancellableContinuation;

public final class BringIntoViewRequests {
    public static final int $stable = MutableVector.$stable;
    private final MutableVector requests = new MutableVector(new ContentInViewNode.Request[16], 0);

    public static final MutableVector access$getRequests$p(BringIntoViewRequests $this) {
        return $this.requests;
    }

    public final void cancelAll(Throwable cause) {
        int count = this.requests.getSize();
        // The continuations are copied out first because each cancel removes its request from the
        // vector through the enqueue handler, which shifts indices during the loop.
        CancellableContinuation[] continuations = new CancellableContinuation[count];
        for (int i = 0; i < count; i++) {
            continuations[i] = ((ContentInViewNode.Request) this.requests.getContent()[i]).getContinuation();
        }
        for (int i2 = 0; i2 < count; i2++) {
            continuations[i2].cancel(cause);
        }
        if (!this.requests.isEmpty()) {
            throw new IllegalStateException("uncancelled requests present".toString());
        }
    }

    public final boolean enqueue(ContentInViewNode.Request request) {
        Rect targetRect = (Rect) request.getCurrentBounds().invoke();
        // A request with no current bounds has nothing to show, so it is resumed at once and not
        // queued; false tells the caller it was not added.
        if (targetRect == null) {
            Continuation continuation = request.getContinuation();
            // a successful Result is represented by the bare value
            continuation.resumeWith(Unit.INSTANCE);
            return false;
        }
        // This is registered before insertion so that a request cancelled later in this method, or
        // by cancelAll, removes itself from the queue.
        request.getContinuation().invokeOnCancellation(error -> {
            BringIntoViewRequests.access$getRequests$p(BringIntoViewRequests.this).remove(request);
            return Unit.INSTANCE;
        });
        MutableVector queue = this.requests;
        IntProgression indices = new IntRange(0, queue.getSize() - 1);
        int start = indices.getFirst();
        int endInclusive = indices.getLast();
        if (start <= endInclusive) {
            int i = endInclusive;
            while (true) {
                ContentInViewNode.Request other = (ContentInViewNode.Request) this.requests.getContent()[i];
                Rect otherRect = (Rect) other.getCurrentBounds().invoke();
                if (otherRect != null) {
                    // Example: a target of (0,0,10,10) against another of (0,0,100,100) intersects
                    // to the target, so it goes right after that request. Reversed, the
                    // intersection equals the other rect, so the walk moves on toward index 0.
                    Rect overlap = targetRect.intersect(otherRect);
                    if (Intrinsics.areEqual(overlap, targetRect)) {
                        this.requests.add(i + 1, request);
                        return true;
                    }
                    // On partial or no overlap, every request from the last index down to i is
                    // cancelled, and each handler removes it; the walk then continues with lower
                    // indices.
                    if (!Intrinsics.areEqual(overlap, otherRect)) {
                        CancellationException cause = new CancellationException("bringIntoView call interrupted by a newer, non-overlapping call");
                        int last = this.requests.getSize() - 1;
                        if (i <= last) {
                            int first = last;
                            while (true) {
                                ((ContentInViewNode.Request) this.requests.getContent()[first]).getContinuation().cancel(cause);
                                if (first == i) {
                                    break;
                                }
                                first--;
                            }
                        }
                    }
                }
                if (i == start) {
                    break;
                }
                i--;
            }
        }
        // This is reached when no queued request contains the target, so the new request goes to
        // the front.
        this.requests.add(0, request);
        return true;
    }

    public final void resumeAll() {
        MutableVector queue = this.requests;
        IntProgression indices = new IntRange(0, queue.getSize() - 1);
        int start = indices.getFirst();
        int endInclusive = indices.getLast();
        if (start <= endInclusive) {
            int first = start;
            while (true) {
                ((ContentInViewNode.Request) this.requests.getContent()[first]).getContinuation().resumeWith(Unit.INSTANCE);
                if (first == endInclusive) {
                    break;
                }
                first++;
            }
        }
        this.requests.clear();
    }
}
