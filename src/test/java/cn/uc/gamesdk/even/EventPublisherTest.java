/*
 * Checks how EventPublisher delivers an event to the @Subscribe methods of a receiver. A method is
 * called when it names the published event and either takes no argument or takes the data's type.
 * Delivery waits on the main looper, and a receiver detached before that runs gets nothing.
 */
package cn.uc.gamesdk.even;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventPublisherTest {

    private final List<String> calls = new ArrayList<String>();
    /**
     * The Integer method and the event-41 method are the controls: a correct delivery leaves them
     * silent.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 40)
        private void noArgument() {
            calls.add("none");
        }

        @Subscribe(event = 40)
        private void withData(String data) {
            calls.add("data " + data);
        }

        @Subscribe(event = 40)
        private void wrongType(Integer data) {
            calls.add("wrong type " + data);
        }

        @Subscribe(event = 41)
        private void otherEvent() {
            calls.add("other");
        }
    };

    @Test
    public void callsEachMethodOfTheEventThatCanTakeItsData() {
        EventPublisher.instance().publish(40, "x");
        // publish only queues the delivery, so the paused main looper must be idled before calls
        // holds anything.
        shadowOf(Looper.getMainLooper()).idle();
        // The test does not fix the order in which the methods run, so the list is sorted first;
        // sorted, "data x" comes before "none".
        calls.sort(null);
        assertEquals(List.of("data x", "none"), calls);
    }

    @Test
    public void aDetachedReceiverGetsNoEventStillQueued() {
        EventPublisher.instance().publish(40, "x");
        // Detaching falls between publish and idle, so the event is already queued when the
        // receiver leaves, and still nothing may reach it.
        receiver.detach();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), calls);
    }
}
