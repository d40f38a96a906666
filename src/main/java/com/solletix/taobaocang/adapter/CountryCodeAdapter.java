/*
 * Plain RecyclerView adapter for country calling-code rows, where the type given at construction
 * picks the row layout. Type 1 gives a full row (Chinese name, English name and code, tinted red
 * when the bean is checked), and any other type gives a name-only row. Holders look up their three
 * text views once, and binding fills them from the bean at that position. A tap on any row posts
 * the row's call code as a CountryCodeEvent instead of calling back, so whoever handles the choice
 * subscribes to that event.
 */
package com.solletix.taobaocang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.CountryCodeAck;
import com.solletix.taobaocang.bean.event.CountryCodeEvent;
import com.solletix.taobaocang.utils.RUtils;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount reads its size on every call, so the list must not be null.
     */
    private List<CountryCodeAck.CodeListBean> list;
    /**
     * 1 selects the full three-field row; any other value shows only the Chinese name.
     */
    private int type;
    private Context mContext;

    public CountryCodeAdapter(Context mContext, List<CountryCodeAck.CodeListBean> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_country_code, viewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder CountryCodeAdapter, int i) {
        final CountryCodeAck.CodeListBean data = list.get(i);
        // The colour is set in both branches because a recycled holder keeps the colour from its
        // previous bean.
        if (type == 1) {
            if (data.isCheck) {
                CountryCodeAdapter.cn.setTextColor(RUtils.getColor(R.color.red_hint_text));
                CountryCodeAdapter.en.setTextColor(RUtils.getColor(R.color.red_hint_text));
                CountryCodeAdapter.code.setTextColor(RUtils.getColor(R.color.red_hint_text));
            } else {
                CountryCodeAdapter.cn.setTextColor(RUtils.getColor(R.color.black));
                CountryCodeAdapter.en.setTextColor(RUtils.getColor(R.color.black));
                CountryCodeAdapter.code.setTextColor(RUtils.getColor(R.color.black));
            }
            CountryCodeAdapter.cn.setText(data.getCountryChName());
            CountryCodeAdapter.en.setText(data.countryEnName);
            CountryCodeAdapter.code.setText(data.callCode);
        } else {
            CountryCodeAdapter.cn.setText(data.getCountryChName());
            // The type is fixed for the adapter's lifetime, so in this mode these views are hidden
            // for every row.
            CountryCodeAdapter.en.setVisibility(View.GONE);
            CountryCodeAdapter.code.setVisibility(View.GONE);
        }
        CountryCodeAdapter.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting an event means the adapter needs no reference to the screen that reacts
                // to the chosen code.
                new CountryCodeEvent(data.callCode).post();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they do not stay with a bean across insertions or removals.
        return i;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView cn;
        TextView en;
        TextView code;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cn =  itemView.findViewById(R.id.cn);
            en =  itemView.findViewById(R.id.en);
            code =  itemView.findViewById(R.id.code);
        }
    }
}
