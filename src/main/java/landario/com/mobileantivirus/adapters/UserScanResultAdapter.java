/*
 * Lists scan findings, each row showing a title, a description and two buttons, with a background
 * chosen by whether the finding is a warning. The adapter itself is the click listener for both
 * buttons on every row. setData stores the row's ScanResultForUser in each button's tag, and
 * onClick reads it back and tells the IgnoredResolvedCallBack which item was ignored or resolved.
 */
package landario.com.mobileantivirus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.interfaces.IgnoredResolvedCallBack;
import landario.com.mobileantivirus.models.ScanResultForUser;

public class UserScanResultAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ScanResultForUser> dataList;
    private IgnoredResolvedCallBack callback;

    public UserScanResultAdapter(Context context, List<ScanResultForUser> dataList, IgnoredResolvedCallBack callback) {
        this.context = context;
        this.dataList = dataList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ScanResultForUser getItem(int p) {
        return dataList.get(p);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(int p, View v, ViewGroup parent) {
        ViewHolder vh;
        // Only newly inflated rows get a ViewHolder here, and setData relies on recycled rows
        // already carrying one in their tag.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.li_user_scan_result_adapter, parent, false);
            vh = new ViewHolder(v);
            v.setTag(vh);
        }
        setData(getItem(p), v);
        // With fewer than five items every row slides up. Otherwise even positions pinch in and
        // odd ones pinch out, e.g. with 8 items row 3 uses out_pinch.
        if (getCount() < 5) {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_slide_in));
        } else {
            if (p % 2 == 0) {
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_pinch));
            } else {
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_pinch));
            }
        }
        return v;
    }

    private void setData(ScanResultForUser data, View v) {
        ViewHolder vh = (ViewHolder) v.getTag();
        vh.issueTitleTv.setText(data.getTitle());
        vh.issueDetailTv.setText(data.getDescription());
        // Listener and tags are set again on every bind, so a recycled button always points at the
        // item it now shows.
        vh.ignoreBtn.setOnClickListener(this);
        vh.ignoreBtn.setTag(data);
        vh.resolveBtn.setOnClickListener(this);
        vh.resolveBtn.setTag(data);
        // Warnings get the app gradient and all other findings get the orange one.
        if (data.isWarning()) {
            v.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_gradient_app));
        } else {
            v.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_gradient_orange));
        }
    }

    @Override
    public void onClick(View v) {
        // The item comes from the tag rather than from a position, so it matches whatever row the
        // button was last bound to.
        ScanResultForUser item = (ScanResultForUser) v.getTag();
        // Clicks from views with any other id do nothing.
        if (v.getId() == R.id.ignoreBtn) {
            callback.onIgnoreClicked(item);
        } else if (v.getId() == R.id.resolveBtn) {
            callback.onResolveClicked(item);
        }
    }

    protected class ViewHolder {
        private TextView issueTitleTv;
        private TextView issueDetailTv;
        private TextView ignoreBtn;
        private TextView resolveBtn;

        public ViewHolder(View v) {
            issueTitleTv = v.findViewById(R.id.issueTitleTv);
            issueDetailTv = v.findViewById(R.id.issueDetailTv);
            ignoreBtn = v.findViewById(R.id.ignoreBtn);
            resolveBtn = v.findViewById(R.id.resolveBtn);
        }
    }
}
