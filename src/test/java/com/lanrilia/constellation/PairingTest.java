/*
 * Tests the pairing tab: adding, editing and deleting a profile with checks of the list and of the
 * LitePal table, matching a boy and a girl after refusing two boys, and the private date-to-sign
 * mapping at both ends of every sign. Profiles for matching are written straight to the database
 * before the tab opens, and every tab switch or pairing click is followed by closeAd, since an ad
 * overlay appears first.
 */
package com.lanrilia.constellation;

import static com.lanrilia.constellation.TestAccounts.closeAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.activity.PdResultActivity;
import com.lanrilia.constellation.fragment.MainFragment3;
import com.lanrilia.constellation.sql.Data;
import com.lanrilia.constellation.tools.XzyAdUtils;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PairingTest extends AppTestBase {

    /** MainActivity with the ad SDK ready, on the pairing tab (its first-show ad closed). */
    private static Activity pairingTab() throws Exception {
        // The tab click shows an ad, which needs the SDK to be ready before closeAd can find its
        // close button.
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(XzyAdUtils.INSTANCE::isReady);
        a.findViewById(R.id.tab_pd).performClick();
        closeAd(a);
        return a;
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.pd_recy);
        // Measuring and laying out the list is what creates view holders; without it the lookup
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }

    /** Taps a swipe menu item ("编辑" or "删除") of the first row. */
    private static void menu(Activity a, String item) {
        ArrayList<View> found = new ArrayList<>();
        // The menu text is on a child view, so its parent, the clickable menu item, receives the
        // click.
        row(a, 0).findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    private static void save(Activity a) {
        a.findViewById(R.id.pd_but_add).performClick();
    }

    @Test
    public void addEditAndDeleteAProfile() throws Exception {
        Activity a = pairingTab();
        a.findViewById(R.id.pd_add).performClick();
        closeAd(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pd_add_layout).getVisibility());
        // The name is checked before the date: an empty form names the nickname first, then the
        // date once a name is set.
        save(a);
        assertEquals("昵称不得为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.pd_name)).setText("小明");
        save(a);
        assertEquals("日期不得为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.pd_pop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dialog_date_picker)).updateDate(2000, 7, 8);
        dialog.findViewById(R.id.dialog_date_ok).performClick();
        assertEquals("2000-8-8", ((TextView) a.findViewById(R.id.pd_time)).getText().toString());
        save(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pd_list_layout).getVisibility());
        assertEquals("小明", rowText(a, 0, R.id.pd_item_name));
        assertEquals("狮子座", rowText(a, 0, R.id.pd_item_xz));
        // The gender was never chosen, so a new profile is male unless changed.
        assertEquals("男", rowText(a, 0, R.id.pd_item_sex));

        menu(a, "编辑");
        assertEquals("小明", ((EditText) a.findViewById(R.id.pd_name)).getText().toString());
        ((EditText) a.findViewById(R.id.pd_name)).setText("小红");
        a.findViewById(R.id.pd_girl).performClick();
        save(a);
        assertEquals("小红", rowText(a, 0, R.id.pd_item_name));
        assertEquals("女", rowText(a, 0, R.id.pd_item_sex));
        List<Data> stored = LitePal.findAll(Data.class);
        assertEquals(1, stored.size());
        // The table stores sex as a code: 2 for the 女 shown, and store() below uses 1 for a boy.
        assertEquals("2", stored.get(0).getSex());
        assertEquals("2000-8-8", stored.get(0).getTime());

        menu(a, "删除");
        // Deleting removes the row both from the adapter and from the table.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.pd_recy)).getAdapter().getItemCount());
        assertTrue(LitePal.findAll(Data.class).isEmpty());
    }

    /**
     * Saving through LitePal before the tab opens makes the list load these rows; the id is set
     * explicitly.
     */
    private static void store(int id, String name, String sex, String xz) {
        Data d = new Data();
        d.setId(id);
        d.setName(name);
        d.setSex(sex);
        d.setXz(xz);
        d.setTime("2000-1-1");
        d.save();
    }

    @Test
    public void aBoyAndAGirlShowTheirMatchTwoOfOneSexAreRefused() throws Exception {
        // 甲 and 丙 are both boys, so selecting rows 0 and 2 must be refused; 乙 is the only girl.
        store(1, "甲", "1", "狮子座");
        store(2, "乙", "2", "天秤座");
        store(3, "丙", "1", "白羊座");
        Activity a = pairingTab();
        row(a, 0).performClick();
        row(a, 2).performClick();
        a.findViewById(R.id.pd_but).performClick();
        closeAd(a);
        assertEquals("请选择不同性别进行匹配", ShadowToast.getTextOfLatestToast());

        // Tapping row 2 again leaves rows 0 and 1 selected, as the 狮子座&天秤座 title below confirms.
        row(a, 2).performClick();
        row(a, 1).performClick();
        a.findViewById(R.id.pd_but).performClick();
        closeAd(a);
        Activity result = Robolectric.buildActivity(PdResultActivity.class,
                TestAccounts.started(a, PdResultActivity.class)).setup().get();
        assertEquals("狮子座&天秤座", ((TextView) result.findViewById(R.id.result_title)).getText().toString());
        // The advice names the boy's sign with 男 and the girl's with 女.
        assertEquals("多沟通、多体谅，狮子座男可以多听听天秤座女的想法。",
                ((TextView) result.findViewById(R.id.result_include2).findViewById(R.id.text)).getText().toString());
    }

    /** The profile's sign by the app's own ranges (Data.xzText): last and first day of each sign. */
    @Test
    public void timeToXzAtTheMonthBoundaries() throws Exception {
        // timeToXz is private, so it is called through reflection with month and day.
        Method timeToXz = MainFragment3.class.getDeclaredMethod("timeToXz", int.class, int.class);
        timeToXz.setAccessible(true);
        // Each case is month.day followed by a two-character sign; 座 is appended before comparing,
        // so 1.20水瓶 expects 水瓶座 for 20 January.
        String cases = "1.1摩羯 1.19摩羯 1.20水瓶 2.18水瓶 2.19双鱼 3.20双鱼 3.21白羊 4.19白羊 4.20金牛 "
                + "5.20金牛 5.21双子 6.21双子 6.22巨蟹 7.22巨蟹 7.23狮子 8.22狮子 8.23处女 9.22处女 9.23天秤 "
                + "10.22天秤 10.23天蝎 11.22天蝎 11.23射手 12.22射手 12.23摩羯 12.31摩羯";
        List<String> wrong = new ArrayList<>();
        for (String c : cases.split(" ")) {
            // Dropping the last two characters and splitting on the dot turns 12.23摩羯 into month
            // 12 and day 23.
            String[] md = c.substring(0, c.length() - 2).split("\\.");
            Object got = timeToXz.invoke(new MainFragment3(), Integer.parseInt(md[0]), Integer.parseInt(md[1]));
            if (!(c.substring(c.length() - 2) + "座").equals(got)) wrong.add(c + " gave " + got);
        }
        // Collecting every mismatch and comparing with [] reports all wrong dates in one failure.
        assertEquals("[]", wrong.toString());
    }
}
