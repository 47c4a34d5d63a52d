/*
 * Binds a list of LanguagesModel entries to list rows and shows each entry's name. getView
 * inflates the row layout only when no recycled view is passed in, and keeps a ViewHolder in the
 * view's tag so the name TextView is looked up once per row. It then writes the entry at the given
 * position into that holder.
 */
package landario.com.mobileantivirus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.models.LanguagesModel;

public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private List<LanguagesModel> dataList;

    public LanguageAdapter(Context context, List<LanguagesModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public LanguagesModel getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Recycled views already carry a ViewHolder in their tag, so inflation and the view lookup
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.li_languages, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.setData(dataList.get(i));
        return view;
    }

    class ViewHolder {
        private TextView nameTv;

        ViewHolder(View itemView) {
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        void setData(LanguagesModel languagesModel) {
            nameTv.setText(languagesModel.getName());
        }
    }
}
