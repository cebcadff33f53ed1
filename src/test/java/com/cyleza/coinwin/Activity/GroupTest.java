/*
 * Robolectric test of the Group screen's list of referred members. It seeds referrals under a
 * registered user's referlist, opens the screen and reads rows from the RecyclerView after forcing
 * a layout. It then adds one entry and renames another, checking that a new member is appended
 * with the next number and an edited one updates in place.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    // a referral as GetKycNumber adds it: a pushed child holding the name
    private static void refer(String key, String name) {
        // push() makes a unique key that sorts in creation order, so entries keep the order they
        // were added in when read by key.
        DatabaseReference list = FirebaseDatabase.getInstance().getReference("users/" + key + "/referlist");
        list.child(list.push().getKey()).updateChildren(Collections.<String, Object>singletonMap("name", name));
        // Lets the write reach the test server and its listeners before the next step runs.
        TestSupport.idle();
    }

    private static String row(RecyclerView recycler, int position) {
        // Returns null for a row that has not been laid out, which is why the test lays the list
        // out first.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        // Joins the number and the name with a space, so the first row reads as 1, a space, then
        // the name.
        return ((TextView) holder.itemView.findViewById(R.id.tv_number)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText();
    }

    @Test
    public void listsReferredMembersNumberedAndShowsNewOnes() throws Exception {
        TestSupport.startServers();
        String key = TestSupport.registerUser("group@example.com", "Leader", "9000000002", 0);
        refer(key, "Ann");
        refer(key, "Bob");

        Group group = Robolectric.buildActivity(Group.class).setup().get();
        TestSupport.idle();
        RecyclerView recycler = group.findViewById(R.id.recycler_view_group);
        // Measures and lays out into a 480 by 800 box so that holders exist for
        // findViewHolderForAdapterPosition.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("1 Ann", row(recycler, 0));
        assertEquals("2 Bob", row(recycler, 1));

        refer(key, "Cid");
        // Laid out again so the appended row gets a holder.
        recycler.layout(0, 0, 480, 800);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("3 Cid", row(recycler, 2));

        // a renamed member keeps its place
        String first = ((Map<String, Object>) TestSupport.read("users/" + key + "/referlist")).keySet().iterator().next();
        // Changes only the name under the first pushed key. The count stays 3 and position 0 shows
        // the new name, so an edit replaces its row instead of adding one.
        FirebaseDatabase.getInstance().getReference("users/" + key + "/referlist/" + first).updateChildren(Collections.<String, Object>singletonMap("name", "Anna"));
        TestSupport.idle();
        recycler.layout(0, 0, 480, 800);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("1 Anna", row(recycler, 0));
    }
}
