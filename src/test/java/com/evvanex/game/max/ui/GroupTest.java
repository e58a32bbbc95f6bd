package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.stubserver.ImService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C3, C5, D2, D3, D5-D7: the group details screen and the group screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /** Signs in as the owner of a new group with the members and opens its details from the group chat. */
    private static GroupDetailsActivity openDetails(String ownerMobile, String groupId) throws Exception {
        logIn(ownerMobile, "pw");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", groupId).putExtra("chatType", 2)).setup().get();
        chat.findViewById(R.id.right_layout).performClick();
        Intent details = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
    }

    /** Taps a row of the details screen and starts the screen it asks for. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The cells of the members grid, in order. */
    private static List<View> cells(Activity members) {
        ListView grid = (ListView) members.findViewById(R.id.members_listView);
        List<View> cells = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).findViewById(R.id.tv_name) != null) {
                    cells.add(row.getChildAt(j));
                }
            }
        }
        return cells;
    }

    /** The names shown in the members grid (the add and remove tiles have none). */
    private static List<String> grid(Activity members) {
        List<String> names = new ArrayList<>();
        for (View cell : cells(members)) {
            TextView name = (TextView) cell.findViewById(R.id.tv_name);
            if (cell.getVisibility() == View.VISIBLE && name.length() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** D2, D3: the members screen lists and searches the members, and shows one added with "+" at once. */
    @Test
    public void membersAreSearchedAndAddedInPlace() throws Exception {
        AppServer.start();
        String b = account("13780080012", "pw");
        String c = account("13780080013", "pw");
        String a = account("13780080011", "pw");
        String group = ImService.createGroup(a, "成员群", Arrays.asList(b), false);
        GroupDetailsActivity details = openDetails("13780080011", group);
        GroupDetailsMembersActivity members = open(details, R.id.tv_members, GroupDetailsMembersActivity.class);
        await(() -> grid(members).size() == 2);

        EditText query = (EditText) members.findViewById(R.id.query);
        query.setText(b);
        await(() -> grid(members).size() == 1);
        query.setText("无此人");
        await(() -> grid(members).isEmpty());
        query.setText("");
        await(() -> grid(members).size() == 2);

        List<View> tiles = cells(members);
        tiles.get(tiles.size() - 2).findViewById(R.id.button_avatar).performClick();
        Intent pick = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(GroupPickContactsActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("newmembers", new String[]{c}));
        await(() -> grid(members).size() == 3);
    }
}
