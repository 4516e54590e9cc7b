/*
 * Shows one transaction's merchant, amount and date from fragment arguments, with a Done button
 * that pops the back stack. onActivityCreated reads the string arguments merchant, amount and
 * date, where date holds epoch milliseconds as text.
 */
package com.pelvatix.visp.famoney.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvatix.visp.famoney.R;

import org.joda.time.DateTime;

public class TransactionDetailFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private TextView mTvAddress;
    private TextView mTvDate;
    private TextView mTvPrice;
    private TextView mTvName;
    private Button mbtnDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.transaction_dialog_fragment, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTvName = mView.findViewById(R.id.tv_name);
        mTvPrice = mView.findViewById(R.id.price);
        mTvDate = mView.findViewById(R.id.date);
        mTvAddress = mView.findViewById(R.id.address);
        mbtnDone = mView.findViewById(R.id.done);
        mbtnDone.setOnClickListener(this);

        mTvName.setText(getArguments().getString("merchant"));
        mTvPrice.setText("$"+getArguments().getString("amount"));
        // Long.valueOf parses the string as epoch milliseconds, interpreted in the default time
        // zone. A non-numeric value throws NumberFormatException.
        DateTime dateTime = new DateTime(Long.valueOf(getArguments().getString("date")));
        // Day and month names depend on the locale. Hour and minute are not zero-padded, so 9:05
        // renders as 9:5.
        String date = dateTime.dayOfWeek().getAsText() + " ," + dateTime.monthOfYear().getAsText() + dateTime.getDayOfMonth() + " ,"
                + dateTime.getHourOfDay() + ":" + dateTime.getMinuteOfHour();
        mTvDate.setText(date);
    }

    @Override
    public void onClick(View view) {
        // Done is the only view wired to this listener, so any click pops the back stack
        // immediately.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }
}
