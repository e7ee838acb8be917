/*
 * Lets the user pick which controls are active by splitting every available icon into a selected
 * list and a remaining list. onCreate binds the views, then on a background thread reads the saved
 * controls and all icons, moves each matching icon into the selected list, and hands both lists to
 * adapters back on the UI thread, where drag handling is attached to the selected list. The
 * adapter callbacks for add and remove move one icon between the two lists, notify both adapters
 * and call saveList. saveList writes the selected list back as controls and starts the service
 * with the UPDATE_ICON_CUSTOM action. onStartDrag uses touchHelper, which is set only once loading
 * has finished.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.adapter.MoreAppAdapter;
import com.galrifen.ios_control_center.adapter.SelectedAdapter;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.listener.OnDialogListener;
import com.galrifen.ios_control_center.listener.OnStartDragListener;
import com.galrifen.ios_control_center.listener.SimpleItemTouchHelperCallback;
import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.model.ItemIcon;
import com.galrifen.ios_control_center.ui.dialog.LoadingDialog;
import com.galrifen.ios_control_center.ui.dialog.RecordSettingDialog;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for both adapters and for drag starts, so every list change made on this
 * screen passes through the methods below.
 */
public class FavoriteControlActivity extends BaseActivity implements OnStartDragListener,
        MoreAppAdapter.OnAddActionItem, SelectedAdapter.OnRemoveActionItem {
    RecyclerView recyclerViewAllApp;
    RecyclerView recyclerViewChoose;
    private MoreAppAdapter moreAppAdapter;
    private SelectedAdapter includeAdapter;
    /**
     * Given to SelectedAdapter as-is and then changed in place by doInsert and removeActionItem,
     * so each change needs a matching notify call to keep the list on screen in step.
     */
    private ArrayList<ItemIcon> itemsSelected = new ArrayList<>();
    /**
     * Icons not yet selected, shared with MoreAppAdapter in the same way. onCreate replaces both
     * list fields on the background thread before any adapter is created.
     */
    private ArrayList<ItemIcon> items_moreApps = new ArrayList<>();
    /**
     * Created and shown by the first UI post in onCreate, and cancelled by the second.
     */
    private LoadingDialog dialogLoad;
    private ItemTouchHelper touchHelper;
    private NestedScrollView rootView;
    private Context mContext;

    /**
     * A single thread means list loads run one at a time, off the UI thread. It ends with the
     * screen.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_favorite_control);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        AdManager.NativeAds1(this,findViewById(R.id.small_template),findViewById(R.id.bannerAd),1);
        mContext = this;
        initToolbar();
        initViews();
        // Reading prefs and the icon list runs on the executor thread, so building the lists does
        // not block the UI thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Both posts come from the same thread and run in order on the UI thread, so the
                // dialog is shown before the adapter post tries to cancel it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Initialize and show the dialog on the UI thread
                        dialogLoad = new LoadingDialog(FavoriteControlActivity.this);
                        dialogLoad.show();
                    }
                });
                itemsSelected = new ArrayList<>();
                ArrayList<ItemControl> itemControls = Utils.getArrControl(FavoriteControlActivity.this);
                items_moreApps = Utils.getAllIcon(FavoriteControlActivity.this);
                // Loop through and populate selected and available app lists
                for (ItemControl i : itemControls) {
                    for (ItemIcon itemIcon : items_moreApps) {
                        // Logic for separating selected vs. unselected icons
                        if (i.pkg == null && i.type == itemIcon.type) {
                            itemsSelected.add(itemIcon);
                            // Removing inside the for-each is only workable because the break ends
                            // that loop at once; continuing the iteration after a remove would
                            // throw ConcurrentModificationException.
                            items_moreApps.remove(itemIcon);
                            break;
                        } else if (i.pkg != null && i.className != null && i.pkg.equals(itemIcon.pkg) && i.className.equals(itemIcon.className)) {
                            itemsSelected.add(itemIcon);
                            items_moreApps.remove(itemIcon);
                            break;
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setup RecyclerViews with the populated lists, on the UI thread that
                        // owns them.
                        moreAppAdapter = new MoreAppAdapter(FavoriteControlActivity.this, items_moreApps, FavoriteControlActivity.this);
                        recyclerViewAllApp.setAdapter(moreAppAdapter);

                        includeAdapter = new SelectedAdapter(FavoriteControlActivity.this, FavoriteControlActivity.this, itemsSelected, FavoriteControlActivity.this);
                        recyclerViewChoose.setAdapter(includeAdapter);
                        // Adapters are attached even if the screen closed during the load, but the
                        // dialog, the visibility change and the drag helper are applied only while
                        // the activity is still alive.
                        if (!isFinishing() && !isDestroyed()) {
                            // Safe to dismiss dialog and update UI
                            if (dialogLoad != null && dialogLoad.isShowing()) {
                                dialogLoad.cancel();
                            }

                            if (rootView != null) {
                                rootView.setVisibility(View.VISIBLE);
                            }

                            // The callback is built on includeAdapter, so drag gestures apply to
                            // the selected list only; touchHelper stays null until this line runs.
                            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(
                                    includeAdapter
                            );
                            touchHelper = new ItemTouchHelper(callback);
                            touchHelper.attachToRecyclerView(recyclerViewChoose);
                        } else {
                            Log.e("UIUpdate", "Activity is not attached or has been destroyed.");
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown does not interrupt a load that is already running, so its UI post may still
        // arrive, and the finishing/destroyed check above handles that case.
        executor.shutdown();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    }

    private void initViews() {
        rootView = findViewById(R.id.nestedScrollView);
        recyclerViewAllApp = findViewById(R.id.list_apps);
        recyclerViewAllApp.setHasFixedSize(false);
        recyclerViewAllApp.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewChoose = findViewById(R.id.list_choose);
        recyclerViewChoose.setHasFixedSize(false);
        recyclerViewChoose.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder vh) {
        touchHelper.startDrag(vh);
    }

    /**
     * Moves an icon from the remaining list to the end of the selected list. The remove is done by
     * position, not by addAction, so the caller must pass the index that addAction occupies. With
     * 10 remaining and position 3, index 3 is removed, 9 remain, and the selected list grows by
     * one with the insert reported at its last index.
     */
    public void doInsert(ItemIcon addAction, int position) {

        if (position >= 0 && position < items_moreApps.size()) { // position must be valid

            items_moreApps.remove(position);
            moreAppAdapter.notifyItemRemoved(position);

            itemsSelected.add(addAction);
            includeAdapter.notifyItemInserted(itemsSelected.size() - 1);

            saveList();
        } else {
            Log.e("doInsert", "Invalid position: " + position);
        }
    }

    /**
     * Turns each selected icon into an ItemControl in list order (type, pkg, className), so the
     * saved order is the on-screen order of the selected list.
     */
    public void saveList() {
        ArrayList<ItemControl> mList = new ArrayList<>();
        for (ItemIcon item : itemsSelected) {
            mList.add(new ItemControl(item.type, item.pkg, item.className));
        }
        Utils.putArrControl(this, mList);
        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.UPDATE_ICON_CUSTOM));
    }

    @Override
    public void addActionItem(ItemIcon addAction, int mPosition) {
        // An add is refused only when more than 11 are selected. With 11 selected the add goes
        // through and brings the count to 12; with 12 the toast is shown, so at most 12 can be
        // selected.
        if (itemsSelected.size() > 11) {
            Toast.makeText(this, getString(R.string.customize_note_max), Toast.LENGTH_SHORT).show();

        } else if (addAction != null) {
            // Only SCREEN_RECORD is gated. It is inserted directly once IS_SETUP_SCREEN_RECORD is
            // true; otherwise the dialog decides. A null addAction is ignored.
            if (addAction.type != GlobalConstant.CONTROL_TYPE.SCREEN_RECORD) // Screen recording needs setup first
                doInsert(addAction, mPosition);
            else if (SharedPreferenceUtils.getInstance(mContext).getBoolean(GlobalConstant.IS_SETUP_SCREEN_RECORD, false)) {
                doInsert(addAction, mPosition);
            } else {
                new RecordSettingDialog(this, new OnDialogListener() {
                    @Override
                    public void onOkClick() {
                        // The insert runs right after the settings screen is launched, not after
                        // it returns. Cancel leaves both lists unchanged.
                        startActivity(new Intent(FavoriteControlActivity.this, VideoSettingActivity.class));
                        doInsert(addAction, mPosition);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();

            }
        }
    }

    @Override
    public void removeActionItem(ItemIcon exclusionAction, int position) {
        // Removal is refused when fewer than 5 are selected. With 5 selected the removal goes
        // through and leaves 4, with 4 it is refused, so at least 4 stay selected.
        if (itemsSelected.size() < 5) {
            Toast.makeText(this, getString(R.string.customize_note_min), Toast.LENGTH_SHORT).show();

        } // Ensure the position is a valid index for the list before trying to remove it.
        else if (position >= 0 && position < itemsSelected.size()) {

            // Remove the item from the selected list and notify the adapter.
            itemsSelected.remove(position);
            includeAdapter.notifyItemRemoved(position);

            // Add the removed item to the top of the other list and notify that adapter.
            items_moreApps.add(0, exclusionAction);
            moreAppAdapter.notifyItemInserted(0);

            // Save the final state of the user's active controls.
            saveList();

        } else {
            // Log an error if the provided position was invalid.
            Log.e("RemoveActionItem", "Invalid position: " + position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; the event is still passed to super.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
