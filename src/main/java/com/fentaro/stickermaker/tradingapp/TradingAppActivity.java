/*
 * Shows the shared Constant.trandingAppArrayList as a vertical list of rows, each with a
 * Glide-loaded thumbnail and a title, and a tap on a row opens that app's store page. The adapter
 * keeps no copy of its own: it reads the static list on every bind and every count, so the list
 * has to be filled before this screen opens. Pressing back goes to BaseActivity's exitApp, which
 * shows the exit dialog instead of simply closing the screen.
 */
package com.fentaro.stickermaker.tradingapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.BaseActivity;
import com.fentaro.stickermaker.utils.Constant;

/**
 * The trending apps that MainStickerActivity shows on back. A tap opens the app's store page,
 * back goes on to the exit dialog.
 */
public class TradingAppActivity extends BaseActivity {

    private RecyclerView rvTradingApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_app_activity);

        rvTradingApp = findViewById(R.id.rvTradingApp);
        rvTradingApp.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set once, and nothing calls notifyDataSetChanged, so changes to the list
        // after this point are not announced.
        rvTradingApp.setAdapter(new TradingAppAdapter());
    }

    @Override
    public void onBackPressed() {
        // Overridden so that back never falls through to the default finish.
        exitApp();
    }

    class TradingAppAdapter extends RecyclerView.Adapter<TradingAppAdapter.AppViewHolder> {

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the row's layout params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_app_row, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            // Final so that the click listener keeps this row's entry even when the holder is
            // later rebound to another position.
            final Apps apps = Constant.trandingAppArrayList.get(position);
            Glide.with(TradingAppActivity.this).load(Constant.halfUrl + apps.getThumbnail()).into(holder.imgThumbnail);
            holder.txtTitle.setText(apps.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constant.toGooglePlay(apps.getPackage_name(), TradingAppActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows when the list is empty; the screen then shows nothing.
            return Constant.trandingAppArrayList.size();
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView imgThumbnail;
            TextView txtTitle;

            AppViewHolder(View view) {
                super(view);
                imgThumbnail = view.findViewById(R.id.imgThumbnail);
                txtTitle = view.findViewById(R.id.txtTitle);
            }
        }
    }
}
