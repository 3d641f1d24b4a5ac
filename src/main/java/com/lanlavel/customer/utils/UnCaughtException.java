/*
 * Catches uncaught exceptions, turns them into a text report and offers to send it by email before
 * the process ends. uncaughtException builds the report from a time stamp and the stack trace,
 * logs it and hands it to sendErrorMail. That method shows a dialog from a new thread that has its
 * own Looper. Tapping Report writes the text to a file, opens an email chooser with the text as
 * body and the file as attachment, then exits; cancelling the dialog exits at once. The held
 * Context must be able to show a dialog and start activities.
 */
package com.lanlavel.customer.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Date;

public class UnCaughtException implements
        Thread.UncaughtExceptionHandler {
    private Context context;
    /**
     * Built only inside the Report click handler, and read later in that same handler for the
     * file, the email body and the log.
     */
    private StringBuilder report;
    public UnCaughtException(Context context) {
        this.context = context;
    }
    public String xmlString;
    @SuppressLint("NewApi")
    public void sendErrorMail(final StringBuilder details) {

       final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this.context);
        // Use another thread to show the dialog and send the error mail.

        new Thread() {

            @Override
            public void run() {
                // The dialog runs on a fresh thread rather than the crashed one; Looper.prepare
                // gives that thread a message queue, which showing the dialog and delivering its
                // click callbacks need.
                Looper.prepare();
                dialogBuilder.setTitle("Sorry...!");
                dialogBuilder.create();
                dialogBuilder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        report = new StringBuilder("Hi,");
                        report.append('\n').append('\n');
                        report.append(details).append('\n').append('\n');
                        // The same relative path is opened again below for the attachment URI, so
                        // both places must name the same file.
                        File file = new File("detail_info.txt");
                        FileOutputStream stream = null;
                        try {
                            stream = new FileOutputStream(file);
                            stream.write(report.toString().getBytes(Charset.defaultCharset()));
                        } catch (SQLException | IOException e) {
                            e.printStackTrace();
                        }
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{"support@example.com"});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                context.getClass().getName());
                        sendIntent.putExtra(Intent.EXTRA_TEXT, report.toString());

                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile (new File ("detail_info.txt")));

                        // The message/rfc822 type limits the chooser to apps that handle email.
                        sendIntent.setType("message/rfc822");
                        context.startActivity(Intent.createChooser(sendIntent,
                                "Choose an Email client :"));
                        Log.e("EXP", report.toString());
                        // After Report is tapped, the process ends here once the chooser has
                        // been started.
                        System.exit(0);
                    }
                });
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                });
                dialogBuilder.setMessage("Unfortunately, this application has stopped");
                dialogBuilder.show();
                // Blocks this thread dispatching messages so the dialog stays responsive; the
                // process then ends when either listener calls System.exit.
                Looper.loop();
            }

        }.start();

    }


    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            StringBuilder buildReport = new StringBuilder();
            final Date currentDate = new Date();
            buildReport.append("Error Report collected on : ")
                    .append(currentDate.toString()).append('\n')
                    .append('\n');
            buildReport.append("Informations :").append('\n');
            buildReport.append('\n');
            buildReport.append('\n');
            buildReport.append("Stack:\n");
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            // Prints the full stack trace, including causes, into the StringWriter so it can be
            // appended to the report as text.
            exception.printStackTrace(printWriter);
            buildReport.append(result.toString());
            printWriter.close();
            buildReport.append('\n');
            buildReport.append("**** End of current Report ***");
            Log.e(UnCaughtException.class.getName(),
                    "Error while sendErrorMail" + buildReport);
            sendErrorMail(buildReport);

        } catch (Throwable t) {
            Log.e(UnCaughtException.class.getName(),
                    "Error while sending error e-mail", t);
        }
    }


}
