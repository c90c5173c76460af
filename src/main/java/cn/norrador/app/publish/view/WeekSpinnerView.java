package cn.norrador.app.publish.view;

import android.content.Context;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the week calendar: a list of texts; the listener hears the text the wheel settles
 * on.
 */
public class WeekSpinnerView extends WheelView {
    private List<String> dataList = new ArrayList<>();
    private OnWeekSelectedListener listener;

    public interface OnWeekSelectedListener {
        void onWeekSelected(String data);
    }

    public WeekSpinnerView(Context context) {
        super(context);
        setOnItemSelectedListener(index -> {
            if (listener != null && index < dataList.size()) {
                listener.onWeekSelected(dataList.get(index));
            }
        });
    }

    public void setAllDataList(List<String> dataList) {
        this.dataList = dataList;
        setAdapter(new ArrayWheelAdapter<>(dataList));
    }

    public void setTextColor(int color) {
        setTextColorOut(color);
    }

    public void setSelectedTextColor(int color) {
        setTextColorCenter(color);
    }

    public void setSelectLineColor(int color) {
        setDividerColor(color);
    }

    /**
     * size in pixels.
     */
    public void setTextSize(int size) {
        setTextSize(size / getResources().getDisplayMetrics().density);
    }

    /**
     * Turns the wheel to that text, if listed; the listener is not told.
     */
    public void setCurrentData(String data) {
        if (dataList.indexOf(data) >= 0) {
            setCurrentItem(dataList.indexOf(data));
        }
    }

    public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }
}
