/*
 * Offers the export and sharing actions as buttons, and each of the five click handlers starts one
 * activity with this fragment's context. No state is kept. Creating the view sets the action bar
 * title and binds the click handlers with ButterKnife.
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

import org.briritia.domometer.CreateQRCodeActivity;
import org.briritia.domometer.ExportReadingsActivity;
import org.briritia.domometer.R;
import org.briritia.domometer.SendEmailActivity;
import org.briritia.domometer.SendSMSActivity;
import org.briritia.domometer.SendToPrinterActivity;

public class OperationsFragment extends Fragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.main_screen_operations);
		View view = inflater.inflate(R.layout.operations_fragment, container, false);
		// Binding connects each OnClick method to its button in operations_fragment.
		ButterKnife.bind(this, view);
		return view;
	}

	@OnClick(R.id.sendSMS)
	protected void onSendSMSClick(View view) {
		SendSMSActivity.start(getContext());
	}

	@OnClick(R.id.sendEmail)
	protected void onSendEmailClick(View view) {
		SendEmailActivity.start(getContext());
	}

	@OnClick(R.id.sendToPrinter)
	protected void onSendToPrinterClick(View view) {
		SendToPrinterActivity.start(getContext());
	}

	@OnClick(R.id.exportReadings)
	protected void onExportReadingsClick(View view) {
		ExportReadingsActivity.start(getContext());
	}

	@OnClick(R.id.generateQRCode)
	protected void onGenerateQRCodeClick(View view) {
		CreateQRCodeActivity.start(getContext());
	}
}
