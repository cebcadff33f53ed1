package com.cyleza.coinwin.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.Home;
import com.cyleza.coinwin.Activity.TaskActivity;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.cyleza.coinwin.adapter.Article;
import com.cyleza.coinwin.adapter.TaskAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    private Home home;
    private ArticlesFragment fragment;
    private View root;
    private RecyclerView list;

    // Home's Articles tab, signed in, category 1 (7 articles, 5 a page) asked for.
    @Before
    public void openTab() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        TestSupport.registerUser("reader@example.com", "Reader", "9000000001", 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_code", 0).edit().putString("value", "en").commit();
        home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        TestSupport.idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticlesFragment) fragment = (ArticlesFragment) f;
        }
        root = fragment.getView();
        list = root.findViewById(R.id.recyclerView_user_rm_fragment);
        rows(5);
    }

    // Waits for this many articles (the adapter adds the loading row) and lays the list out.
    private void rows(final int n) throws Exception {
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String firstTitle() {
        return ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    // Scrolls to the end; the next page is asked for a second later.
    private void scrollToEnd() {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void tap(int card) throws Exception {
        root.findViewById(card).performClick();
    }

    // Taps a card while the backend holds its answers (answer is synchronized on its class), so
    // the emptied list is laid out first: no page but page 1 may be asked for meanwhile.
    private void tapBeforePageOne(int card) throws Exception {
        Field page = ArticlesFragment.class.getDeclaredField("page");
        page.setAccessible(true);
        synchronized (BackendServer.class) {
            tap(card);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(1, page.getInt(fragment));
        }
    }

    // Job 6: rows, a row opens TaskActivity showing the article, the next page at the end.
    @Test
    public void rowsOpenTheArticleAndPage() throws Exception {
        assertEquals("Saving tips", firstTitle());
        assertEquals("Saving tips: read the whole article to earn coins.",
                ((TextView) list.getChildAt(0).findViewById(R.id.country)).getText().toString());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("http://backend.example/img/article1.jpg", intent.getStringExtra("img"));
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        assertEquals("Saving tips", ((TextView) task.findViewById(R.id.task_title)).getText().toString());
        assertEquals("Saving tips: read the whole article to earn coins.",
                ((TextView) task.findViewById(R.id.task_des)).getText().toString().trim());

        scrollToEnd();
        rows(7);
    }

    // Paging stops at the empty page; a card or a refresh restarts its category at page 1 (paging
    // again once page 1 is in, so pages come in order); an empty category shows the empty state.
    @Test
    public void cardsRefreshAndTheEnd() throws Exception {
        scrollToEnd();
        rows(7);
        scrollToEnd();
        TestSupport.await(() -> TaskAdapter.LoadingViewHolder.progressBar.getVisibility() == View.GONE);
        scrollToEnd();
        assertEquals(8, list.getAdapter().getItemCount());

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.pullToRefresh))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        rows(5);
        assertEquals("Saving tips", firstTitle());

        tapBeforePageOne(R.id.latest);
        rows(3);
        assertEquals("This week's news", firstTitle());

        final View empty = root.findViewById(R.id.textView_user_rm_fragment);
        tap(R.id.enter);
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getItemCount());

        tapBeforePageOne(R.id.foryou);
        rows(5);
        assertEquals(View.GONE, empty.getVisibility());
        scrollToEnd();
        rows(7);
        Field articles = ArticlesFragment.class.getDeclaredField("articles");
        articles.setAccessible(true);
        StringBuilder titles = new StringBuilder();
        for (Article a : (List<Article>) articles.get(fragment)) titles.append(a.b()).append(", ");
        assertEquals("Saving tips, Budget basics, Earn more coins, Smart shopping, Daily habits, "
                + "Cash back guide, Money myths, ", titles.toString());

        // the backend can't be reached: the empty state, nothing asked again
        BackendServer.setDown(true);
        tap(R.id.latest);
        TestSupport.askedOnce(() -> empty.getVisibility() == View.VISIBLE);
    }
}
