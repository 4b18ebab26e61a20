/*
 * Sends ACRA crash reports by email. send turns the report's device, Android version, app version
 * code and stack trace into a plain-text body, then starts an ACTION_SENDTO intent through the
 * stored context, so the user's mail app does the delivery.
 */
package com.dravotra.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAReportSender implements ReportSender {

	private Context context = null;
	private String emailUsername;
	private String emailPassword;

	public ACRAReportSender(String emailUsername, String emailPassword, Context appContext) {
		this.emailUsername = emailUsername;
		this.emailPassword = emailPassword;
		context = appContext;
	}

	/**
	 * Puts each labelled field on its own line, with brand and model joined by a hyphen and the
	 * stack trace starting on the line below its label.
	 */
	private String createCrashReport(CrashReportData report) {
		String device = "Device : " + report.getProperty(ReportField.BRAND) + "-" + report.getProperty(ReportField.PHONE_MODEL);
		String androidVersion = "Android Version :" + report.getProperty(ReportField.ANDROID_VERSION);
		String appVersion = "App Version : " + report.getProperty(ReportField.APP_VERSION_CODE);
		String stackTrace = "STACK TRACE : " + "\n" + report.getProperty(ReportField.STACK_TRACE);
		return device + "\n" + androidVersion + "\n" + appVersion + "\n" + stackTrace;
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		String crashReport = createCrashReport(report);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject of email");
		emailIntent.putExtra(Intent.EXTRA_TEXT, crashReport);
		// The mailto data is what lets ACTION_SENDTO resolve to email apps.
		emailIntent.setData(Uri.parse("mailto:" + "default@recipient.com"));
		// Needed because the stored context may be an application context, which cannot start an
		// activity unless it opens a new task.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(emailIntent);
	}
}
