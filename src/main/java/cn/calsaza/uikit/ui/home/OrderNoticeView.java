/*
 * A bottom panel that shows a new order's title, item count and distance and drives its alert.
 * show slides the panel in and calls refresh, which stores the order and starts playback in
 * PushNoticeHelper. The close and view-detail buttons both stop the alert and go through
 * dismissView. dismissView hides the panel, calls the registered OnOrderDismissListener and posts
 * EventOnCloseNotice.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.hncourierlibrary.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EventOnCloseNotice;
import cn.calsaza.uikit.model.OrderInfo;
import cn.calsaza.uikit.service.CheckNewOrderService;
import cn.calsaza.uikit.service.PushNoticeHelper;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class OrderNoticeView extends FrameLayout {
    public static final String BUNDLE_ORDER_INFO = "NewOrderNoticeDialogFragment.orderInfo";
    public static final String BUNDLE_ORDER_MUSIC = "NewOrderNoticeDialogFragment.orderMusic";
    private final String TAG = "OrderNoticeView";

    private boolean isDismissNewOrderNotice = false;
    private TextView titleTV;
    private TextView itemCountTV;
    private TextView distanceTV;
    private TextView viewDetailTV;
    private OnOrderDismissListener listener;
    private String countModel;
    private String orderMusic;
    private Context context;
    private OrderInfo orderInfo;

    public OrderNoticeView(Context context) {
        super(context);
        this.context = context;
        // A format pattern that is filled with the order count as a string.
        countModel = context.getString(R.string.takeout_count);

        View view = View.inflate(context, R.layout.dialog_order_notice, this);
        initView(view);
    }

    private void initView(View view) {
        ImageView closeIV = view.findViewById(R.id.iv_close);
        GlideUtils.load(context, R.drawable.img_notice_close, 15f, RoundedCornersTransformation.CornerType.TOP_LEFT, 21, -1, closeIV);
        closeIV.setOnClickListener(view1 -> {
            // Close stops sound and vibration but, unlike view-detail, leaves
            // CheckNewOrderService.lastOrderUrl unchanged.
            isDismissNewOrderNotice = true;
            PushNoticeHelper.closePlayNotice(context);
            dismissView();
        });

        viewDetailTV = view.findViewById(R.id.tv_view_detail);
        viewDetailTV.setOnClickListener(v -> {
            PushNoticeHelper.closePlayNotice(context);
            // HomeActivity opens only when the order has a url; the alert stops and the panel
            // dismisses either way.
            if(orderInfo != null && !TextUtils.isEmpty(orderInfo.getUrl())) {
                HomeActivity.open(context, orderInfo.getUrl());
            }
            // Reset to empty, so handleNotice's duplicate check compares incoming urls against an
            // empty value.
            CheckNewOrderService.lastOrderUrl = "";
            dismissView();
        });

        titleTV = view.findViewById(R.id.tv_title);
        // initView runs from the constructor before any refresh, so orderInfo is still null here.
        // The placeholders (empty title, "0" and "0km") show until refresh runs.
        titleTV.setText(orderInfo == null ? "" : orderInfo.getTitle());

        itemCountTV = view.findViewById(R.id.tv_item_count);
        itemCountTV.setText(String.format(countModel, orderInfo == null ? "0" : String.valueOf(orderInfo.getCount())));

        distanceTV = view.findViewById(R.id.tv_distance);
        distanceTV.setText(orderInfo == null ? "0km" : orderInfo.getDistance());
    }

    public void show(String orderMusic, OrderInfo orderInfo) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_translate_bottom_in);
        setAnimation(animation);
        setVisibility(VISIBLE);

        refresh(orderMusic, orderInfo);
    }

    public void hide() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_translate_bottom_out);
        setAnimation(animation);
        setVisibility(GONE);
    }

    public void setOnOrderDismissListener(OnOrderDismissListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is optional and is skipped when none has been set.
     */
    private void dismissView() {
        hide();
        if (listener != null) {
            listener.onDismiss();
        }
        // 设置当前不显示
        EventBus.getDefault().post(new EventOnCloseNotice());
    }

   public void refresh(String orderMusic, OrderInfo orderInfo){
       this.orderInfo = orderInfo;
       this.orderMusic = orderMusic;
       titleTV.setText(orderInfo == null ? "" : orderInfo.getTitle());
       distanceTV.setText(orderInfo == null ? "0km" : orderInfo.getDistance());
       itemCountTV.setText(String.format(countModel, orderInfo == null ? "0" : String.valueOf(orderInfo.getCount())));

       // The empty key matches none of PushNoticeHelper's play-once keys, so the sound repeats the
       // configured number of times. The orderMusic argument is used as the audio URL.
       PushNoticeHelper.startNoticeService(context, "", orderMusic);
    }

    /**
     * Called after the panel hides and before EventOnCloseNotice is posted.
     */
    public interface OnOrderDismissListener {
        void onDismiss();
    }
}
