package com.elvomex.cyclingclub.feed;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.PostBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.post;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;

/** The feed tests' way to the forum and through its lists. */
final class Forum {

    private Forum() {
    }

    /** Registers and logs in a member, then opens the forum from the main screen's Discover tab. */
    static PostBarActivity forum(String phone) throws Exception {
        MainActivity1 main = mainScreen(phone);
        click(main, R.id.tab4_text);
        waitFor(() -> main.findViewById(R.id.postbar_layout) != null);
        click(main, R.id.postbar_layout);
        return open(nextStarted(main));
    }

    /** A post by the member on a board (sportType 1 ride, 2 run); images are URLs. */
    static void write(String memberNo, String sportType, String title, String... images) throws Exception {
        List<String> fields = new ArrayList<>(Arrays.asList("memberNo", memberNo, "title", title,
                "content", title + " text", "isName", "1", "type", "1", "sportType", sportType));
        for (int i = 0; i < images.length; i++) {
            fields.add("upload" + (i + 1));
            fields.add(images[i]);
        }
        post("addDongTai", fields.toArray(new String[0]));
    }

    /** The post list of a screen's fragment of exactly this class. */
    static ListView list(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView().findViewById(R.id.main);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The number of rows, headers and footers left out. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of a list, after its headers. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps row i of a list, after its headers. */
    static void tapRow(ListView list, int i) {
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), position, list.getItemIdAtPosition(position));
    }

    /** A finger drags the list from one height to another and, holding still, lets go. */
    static void drag(ListView list, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            t += 20;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 20f, 0));
        }
        t += 1000;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    static void pullToRefresh(ListView list) {
        drag(list, 0, 400);
    }

    /** Scrolls up until the list's end (its footer) shows. */
    static void scrollToEnd(ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() - 10, 10);
        }
    }
}
