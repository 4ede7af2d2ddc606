/*
 * Unit tests for shared helpers and list pieces: Const's input checks and bitmap resizing, Tools'
 * distance text, SpacingItemDecoration's offsets in a three-column grid, and AdapterNewsInfo's
 * load-more callback. No window hosts the RecyclerViews, so laidOut measures and lays them out by
 * hand at 600 by 800 pixels to create their child views.
 */
package app.talverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.talverix.adapter.AdapterNewsInfo;
import app.talverix.adapter.AdapterPlaceGrid;
import app.talverix.model.NewsInfo;
import app.talverix.model.Place;
import app.talverix.utils.Const;
import app.talverix.utils.Tools;
import app.talverix.widget.SpacingItemDecoration;

public class SharedPiecesTest extends AppHarness {

    private static RecyclerView laidOut(RecyclerView rv) {
        // Without an explicit measure and layout, the RecyclerView creates no children and
        // getChildAt returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 800);
        return rv;
    }

    @Test
    public void emailAndEmptinessRules() {
        EditText field = new EditText(app());
        // The padded address must still count as a valid email and as not empty.
        field.setText(" ann@example.com ");
        assertTrue(Const.isValidEmail(field));
        assertFalse(Const.isEmpty(field));
        for (String bad : new String[]{"ann", "ann@", "@example.com", "ann example.com"}) {
            field.setText(bad);
            assertFalse(bad, Const.isValidEmail(field));
        }
        // Whitespace alone must count as empty.
        field.setText("   ");
        assertTrue(Const.isEmpty(field));
    }

    @Test
    public void resizingKeepsTheRatioOnTheLongerSide() {
        // The longer side is scaled to the limit and the other keeps the ratio. 400 by 200 with
        // limit 100 gives a factor of 0.25, so 100 by 50; the tall case mirrors it.
        Bitmap wide = Const.getResizedBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = Const.getResizedBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }

    @Test
    public void distancesBelowAKilometreShowInMetres() {
        // Under a kilometre the value is shown in metres (0.25 gives "250 m"). Otherwise it is
        // shown in km to one decimal (3.46 gives "3.5 km").
        assertEquals("250 m", Tools.getFormatedDistance(0.25));
        assertEquals("3.5 km", Tools.getFormatedDistance(3.46));
    }

    @Test
    public void spacingIsEvenAcrossColumnsWithEdges() {
        RecyclerView rv = new RecyclerView(app());
        rv.setLayoutManager(new GridLayoutManager(app(), 3));
        List<Place> places = new ArrayList<>();
        for (int i = 0; i < 6; i++) places.add(new Place());
        AdapterPlaceGrid adapter = new AdapterPlaceGrid(app(), rv, new ArrayList<>());
        adapter.insertData(places);
        rv.setAdapter(adapter);
        laidOut(rv);
        // Three columns, spacing 12, edges included. Expected offsets: the first column gets left
        // 12 and right 4, the last column left 4 and right 12, and rows below the first get a top
        // of 0.
        SpacingItemDecoration spacing = new SpacingItemDecoration(3, 12, true);
        Rect first = new Rect();
        Rect last = new Rect();
        Rect below = new Rect();
        spacing.getItemOffsets(first, rv.getChildAt(0), rv, new RecyclerView.State());
        spacing.getItemOffsets(last, rv.getChildAt(2), rv, new RecyclerView.State());
        // Child 3 is the first cell of the second row, so only its top offset matters.
        spacing.getItemOffsets(below, rv.getChildAt(3), rv, new RecyclerView.State());
        assertEquals(new Rect(12, 12, 4, 12), first);
        assertEquals(new Rect(4, 12, 12, 12), last);
        assertEquals(0, below.top);
    }

    @Test
    public void newsListAsksForTheNextPageAtItsEndOnce() {
        RecyclerView rv = new RecyclerView(app());
        rv.setLayoutManager(new LinearLayoutManager(app()));
        AdapterNewsInfo adapter = new AdapterNewsInfo(app(), rv, new ArrayList<>(), false);
        rv.setAdapter(adapter);
        List<Integer> asked = new ArrayList<>();
        // Records every value the adapter passes to its load-more listener.
        adapter.setOnLoadMoreListener(asked::add);
        List<NewsInfo> page = new ArrayList<>();
        for (int i = 0; i < 40; i++) page.add(new NewsInfo());
        adapter.insertData(page);
        laidOut(rv);
        // The first layout must not ask for more.
        assertTrue(asked.isEmpty());
        rv.scrollToPosition(39);
        laidOut(rv);
        // Scrolling to the last item and then by 10 pixels triggers the scroll callback. Exactly
        // one call, with the value 1, must result.
        rv.scrollBy(0, 10);
        laidOut(rv);
        assertEquals(List.of(1), asked);
    }
}
