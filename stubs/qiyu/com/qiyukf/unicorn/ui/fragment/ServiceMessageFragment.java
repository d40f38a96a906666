// Stand-in for Qiyu customer service (com.qiyukf), a hosted service that can't be had here:
// the chat of the service window. Opening it asks for staff through the app's event handlers and sends
// the consultation's card when it is to be sent every time; it lists the messages and lets the user
// write, pick an order to send (when the app names a picker) and end the session.
package com.qiyukf.unicorn.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleListener;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;

public class ServiceMessageFragment extends Fragment {
    private String title;
    private ConsultSource source;
    private LinearLayout list;
    private ScrollView scroll;

    public void setArguments(String title, ConsultSource source, View productContainer) {
        this.title = title;
        this.source = source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnicornMessageBuilder.sessionId = source.shopId == null ? "" : source.shopId;
        YSFOptions o = Unicorn.options();
        Runnable connected = () -> {
            if (o.connectionResultEvent != null) {
                // Always reports code 200 here, while the Qiyu SDK passes the actual result of
                // connecting to staff.
                o.connectionResultEvent.onEvent(new ConnectionStaffResultEntry(200), getContext(), e -> {
                });
            }
            if (source.productDetail != null && source.productDetail.alwaysSend) {
                MessageService.sendProductMessage(source.productDetail);
            }
        };
        if (o.requestStaffEvent != null) {
            o.requestStaffEvent.onEvent(new RequestStaffEntry(), getContext(), e -> connected.run());
        } else {
            connected.run();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView head = new TextView(getContext());
        head.setText(title);
        head.setTypeface(Typeface.DEFAULT_BOLD);
        head.setGravity(Gravity.CENTER);
        page.addView(head, -1, -2);
        ProductDetail product = source.productDetail;
        YSFOptions o = Unicorn.options();
        if (product != null && product.picture != null && o.gifImageLoader != null) {
            ImageView picture = new ImageView(getContext());
            o.gifImageLoader.loadGifImage(product.picture, picture, "product");
            page.addView(picture, -1, 200);
        }
        scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        page.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        addButton(bar, "发送", v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                MessageService.sendMessage(UnicornMessageBuilder.buildTextMessage(UnicornMessageBuilder.getSessionId(), text));
                input.setText("");
            }
        });
        if (o.orderPicker != null) {
            addButton(bar, "订单", v -> startActivity(new Intent(getContext(), o.orderPicker)));
        }
        addButton(bar, "结束", v -> {
            SessionLifeCycleListener l = source.sessionLifeCycleOptions == null ? null
                    : source.sessionLifeCycleOptions.getSessionLifeCycleListener();
            if (l != null) l.onLeaveSession();
        });
        page.addView(bar, -1, -2);
        return page;
    }

    private void addButton(LinearLayout bar, String text, View.OnClickListener click) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(click);
        bar.addView(b);
    }

    @Override
    public void onResume() {
        super.onResume();
        Unicorn.setWindow(this::refresh);
    }

    @Override
    public void onPause() {
        Unicorn.setWindow(null);
        super.onPause();
    }

    private void refresh() {
        list.removeAllViews();
        for (IMMessage m : Unicorn.messages()) {
            TextView t = new TextView(getContext());
            t.setText((m.isFromStaff() ? "客服：" : "我：") + m.getContent());
            t.setGravity(m.isFromStaff() ? Gravity.START : Gravity.END);
            list.addView(t, -1, -2);
        }
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    /** Nothing inside the chat takes the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
