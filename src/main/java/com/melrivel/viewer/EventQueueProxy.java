/*
 * An AWT event queue that catches anything thrown while an event is dispatched and appends it,
 * with the event's text, to debug.0.log in the data directory instead of letting it propagate.
 */
package com.melrivel.viewer;

import com.melrivel.utils.DataDirs;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

public class EventQueueProxy extends EventQueue {

	@Override
    protected void dispatchEvent(AWTEvent newEvent) {
        try {
            super.dispatchEvent(newEvent);
        } catch (Throwable t) {
            writeEventWithStacktraceToFile(t, newEvent.toString());
        }
    }

    /**
     * Writes in this order: header, exception class, message (appended as the text null when
     * absent), marker, description, then the stack trace. The file is opened in append mode as
     * UTF-8, and an IOException while writing is ignored.
     */
    public static void writeEventWithStacktraceToFile(Throwable t, String description) {
        File errFile = new File(DataDirs.getDataDir(), "debug.0.log");
        try {
			OutputStreamWriter char_output = new OutputStreamWriter(
					new FileOutputStream(errFile, true),
					Charset.forName("UTF-8").newEncoder()
			);
			BufferedWriter out = new BufferedWriter(char_output);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			sw.append("==== exception ====");
			sw.append(t.getClass().getName());
			sw.append(t.getMessage());
			sw.append("--- stack trace ----");
			sw.append(description);
			t.printStackTrace(pw);

			pw.flush();
			sw.flush();
			out.append(sw.toString());
			out.close();
			char_output.close();
		} catch (IOException e) {
		}
    }
}
