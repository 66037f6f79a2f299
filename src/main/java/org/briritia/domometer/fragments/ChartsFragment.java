/*
 * Screen with a list of buttons, each of which opens one chart or diagram activity. onCreateView
 * sets the action bar title, inflates the layout and lets ButterKnife connect the @OnClick
 * handlers. Each handler only calls its activity's static start method with the fragment's
 * context. The host activity must be an AppCompatActivity with a support action bar, or the cast
 * in onCreateView fails.
 */
package org.briritia.domometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.briritia.domometer.BillsGraphActivity;
import org.briritia.domometer.DifferenceGraphActivity;
import org.briritia.domometer.PaymentsDiagramActivity;
import org.briritia.domometer.PaymentsGraphActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.TariffGraphActivity;

/*
 * Список диаграмм и графиков.
 */
public class ChartsFragment extends Fragment {



    /*
     * Создание фрагмента
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Заголовок
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.main_screen_graphs);

        // Создание фрагмента
        View fragment = inflater.inflate(R.layout.charts_fragment, container, false);
        // Without this bind call, none of the click handlers below is connected to its button.
        ButterKnife.bind(this, fragment);

        return fragment;

    } // onCreateView



    // Отобразить диаграмму видов платежей
    @OnClick(R.id.btnDiagramPayments)
    protected void onDiagramPayments(View view){
        // Each handler passes the fragment's context to the activity's start method and does
        // nothing else.
        PaymentsDiagramActivity.start(getContext());
    }

    // Отобразить график платежей
    @OnClick(R.id.btnGraphPayments)
    protected void onGraphPayments(View view){
        PaymentsGraphActivity.start(getContext());
    }

    // Отобразить график тарифов
    @OnClick(R.id.btnGraphTariffs)
    protected void onGraphTariffs(View view){
        TariffGraphActivity.start(getContext());
    }

    // Отобразить график разности показаний счетчиков
    @OnClick(R.id.btnGraphDifference)
    protected void onGraphDifference(View view){
        DifferenceGraphActivity.start(getContext());
    }

    // Отобразить график по счетам
    @OnClick(R.id.btnGraphBills)
    protected void onGraphBills(View view){
        BillsGraphActivity.start(getContext());
    }


} // class ChartsFragment
