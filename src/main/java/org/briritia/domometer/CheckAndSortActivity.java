/*
 * Generic base for screens that show a list of items in a RecyclerView through an ItemAdapter. The
 * list arrives serialized under "extra-items" and is returned through the intent's registered
 * callback when the screen finishes. Subclasses supply bindView for each row.
 */
package org.briritia.domometer;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.controls.ToolbarLayout;

public abstract class CheckAndSortActivity<T> extends SaveConfirmActivity implements ItemAdapter.AdapterListener<T> {
    private static final String TAG = CheckAndSortActivity.class.getSimpleName();

    @BindView(R.id.toolbarLayout) protected ToolbarLayout mToolbarLayout;
    @BindView(R.id.content) protected RecyclerView mRecyclerView;

    protected ItemAdapter<T> adapter = null;
    protected ArrayList<T> items;

    @Override public int getItemLayout(T item) { return R.layout.check_and_sort_list_item; }

    /**
     * Refills the list from the adapter's items, in the order the adapter holds them, then
     * dispatches that list. Finishing is never refused.
     */
    @Override protected boolean canFinish() {
        items.clear();
        items.addAll(adapter.items);

        CallbackRegistry.dispatch(getIntent(), items);
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_and_sort_activity);
        ButterKnife.bind(this);

        //noinspection unchecked
        items = (ArrayList<T>)getIntent().getSerializableExtra("extra-items");
        // The adapter receives the RecyclerView and this activity, which serves as its listener
        // for row layouts and binding.
        adapter = new ItemAdapter<>(mRecyclerView, this);
        adapter.setItems(items);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check_and_sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        CallbackRegistry.detach(getIntent());
    }
}
