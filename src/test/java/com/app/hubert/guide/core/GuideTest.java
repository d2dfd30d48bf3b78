/*
 * Drives the guide Builder on a Robolectric activity and counts children of the decor view to see
 * overlays added and removed. Each test builds a two-page guide through the guide helper. The
 * tests cover paging by clicks and the listener order, per-label show limits with always-show and
 * show counts, and builder preconditions.
 */
package com.app.hubert.guide.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GuideCallback;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh activity, decor and event
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    private final List<String> events = new ArrayList<>();

    /**
     * Each call sets a new target view as content; page one inflates a TextView layout, page two
     * has no layout.
     */
    private Builder guide(String label) {
        View target = new View(activity);
        activity.setContentView(target);
        return new Builder(activity).setLabel(label).anchor(target)
                .addGuidePage(GuidePage.newInstance().setLayoutRes(android.R.layout.simple_list_item_1)
                        .setOnLayoutInflatedListener((view, controller) -> events.add("inflated " + (view instanceof TextView))))
                .addGuidePage(GuidePage.newInstance())
                .setOnPageChangedListener(page -> events.add("shown " + page))
                .setOnGuideChangedListener(new GuideCallback() {
                    @Override
                    public void onShowed(Controller controller) {
                        events.add("showed");
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        events.add("removed");
                    }
                });
    }

    @Test
    public void guideOverlaysTheActivityPageByPageUntilRemoved() {
        int before = decor.getChildCount();
        // Showing adds exactly one overlay as the decor's next child.
        guide("first").show();
        assertEquals(before + 1, decor.getChildCount());
        ViewGroup overlay = (ViewGroup) decor.getChildAt(before);
        // First page's inflated layout is the overlay's first child.
        assertTrue(overlay.getChildAt(0) instanceof TextView);
        // Clicking moves to page two, which has no layout, so the overlay empties.
        overlay.performClick();
        assertEquals(0, overlay.getChildCount());
        // Clicking on the last page removes the overlay.
        overlay.performClick();
        assertEquals(before, decor.getChildCount());
        // Shown callback precedes inflation, page indices follow, removal comes last.
        assertEquals("[showed, inflated true, shown 0, shown 1, removed]", events.toString());
    }

    @Test
    public void labelShowsOnceUnlessAlwaysShown() {
        int before = decor.getChildCount();
        // Showing then removing uses up the one allowed display for this label.
        guide("once").show().remove();
        // Same label again adds nothing.
        guide("once").show();
        assertEquals(before, decor.getChildCount());
        // setAlwaysShow ignores the used count and adds an overlay.
        guide("once").setAlwaysShow(true).show();
        assertEquals(before + 1, decor.getChildCount());
        // Show count 2 permits a second display after the first is removed.
        guide("twice").setShowCounts(2).show().remove();
        guide("twice").setShowCounts(2).show();
        // The always-shown overlay plus the second "twice" overlay make two.
        assertEquals(before + 2, decor.getChildCount());
    }

    @Test
    public void builderNeedsALabelAndAnAttachedFragment() {
        // No label: build throws; a fragment with no host throws on show; with a label, build
        // succeeds.
        assertThrows(IllegalArgumentException.class, () -> new Builder(activity).build());
        assertThrows(IllegalStateException.class, () -> new Builder(new androidx.fragment.app.Fragment()).setLabel("a").show());
        assertNotNull(new Builder(activity).setLabel("a").build());
    }
}
