/*
 * Checks the day-of-event ticket header and its Epoxy-generated model. The first test binds
 * through an EpoxyRecyclerView and reads back the shown text, the click listener and the span
 * size. The second calls bind, handlePostBind and unbind by hand to show how rebinding against a
 * previous model behaves. Clicks are collected in the taps list, so its contents show which
 * content each click delivered.
 */
package com.galrotro.android.dayofevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.galrotro.android.dayofevent.api.model.core.EventTicketContent;
import com.galrotro.android.dayofevent.ui.view.shared.EventTicketsHeaderView;
import com.galrotro.android.dayofevent.ui.view.shared.EventTicketsHeaderViewModel_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTicketsHeaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<EventTicketContent> taps = new ArrayList<>();
    private final EventTicketContent game = new EventTicketContent("Cardinals vs Rams", "Sun 1:05 PM");

    /**
     * Child 0 holds the title and child 1 the time text.
     */
    private static String text(EventTicketsHeaderView view, int child) {
        return ((TextView) view.getChildAt(child)).getText().toString();
    }

    @Test
    public void boundThroughEpoxyShowsContentTapsListenerAndSpansTheRow() {
        EpoxyRecyclerView recyclerView = new EpoxyRecyclerView(activity);
        activity.setContentView(recyclerView);
        EventTicketsHeaderViewModel_ model = new EventTicketsHeaderViewModel_().id("header").data(game).listener(taps::add);
        recyclerView.setModels(Collections.singletonList(model));
        // Idling the main looper lets the RecyclerView lay out, so the header view exists as child
        // 0.
        shadowOf(Looper.getMainLooper()).idle();

        EventTicketsHeaderView view = (EventTicketsHeaderView) recyclerView.getChildAt(0);
        assertEquals("Cardinals vs Rams", text(view, 0));
        assertEquals("Sun 1:05 PM", text(view, 1));
        view.performClick();
        assertEquals(Collections.singletonList(game), taps);
        // With 3 total spans, the header asks for all 3 and fills a whole row.
        assertEquals(3, model.spanSize(3, 0, 1));
    }

    @Test
    public void rebindAppliesOnlyChangedContentAndUnbindClearsListener() {
        EventTicketsHeaderView view = new EventTicketsHeaderView(activity);
        EventTicketsHeaderViewModel_ first = new EventTicketsHeaderViewModel_().data(game).listener(taps::add);
        first.bind(view);
        first.handlePostBind(view, 0);

        // Sets text on the view directly so the test can tell whether the next bind writes the
        // content again.
        view.setData(new EventTicketContent("shown elsewhere", ""));
        EventTicketsHeaderViewModel_ same = new EventTicketsHeaderViewModel_().data(new EventTicketContent("Cardinals vs Rams", "Sun 1:05 PM")).listener(taps::add);
        // The data is a new object with the same fields as before. Binding against the previous
        // model therefore leaves the view alone, and the directly set title survives.
        same.bind(view, first);
        same.handlePostBind(view, 0);
        assertEquals("shown elsewhere", text(view, 0));

        EventTicketsHeaderViewModel_ changed = new EventTicketsHeaderViewModel_().data(new EventTicketContent("Cardinals vs 49ers", "Mon")).listener(taps::add);
        // The content now differs from the previous model's, so the bind writes the new title.
        changed.bind(view, same);
        changed.handlePostBind(view, 0);
        assertEquals("Cardinals vs 49ers", text(view, 0));

        changed.unbind(view);
        view.performClick();
        // unbind removes the listener, so the click records nothing; no earlier click happened in
        // this test.
        assertEquals(Collections.emptyList(), taps);
    }
}
