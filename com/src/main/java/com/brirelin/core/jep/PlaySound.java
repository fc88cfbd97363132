/*
 * Expression function that plays the sound named by its string argument and pushes 1.0 once
 * playback is handed off, or 0.0 otherwise. The string is read as a URL, falling back to
 * URLHelper.getUserURL when it is not one, and the resource is opened and closed once as a check
 * before the static playSound delegate builds a core.util PlaySound and plays it.
 */
package com.brirelin.core.jep;

import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class PlaySound extends PostfixMathCommand
{
	public PlaySound()
	{
		super();
		numberOfParameters = -1;
	}

	public void run(Stack stack) throws ParseException
	{
		checkStack(stack); // check the stack

		Object param = null;
		String objectAsString = null;
		Double result = new Double(0);

		int j = 0;
		// Only a single parameter is taken as the sound location; otherwise nothing
		// is popped and 0 is pushed.
		if (curNumberOfParameters == 1) {
			param = stack.pop();

			if (param instanceof String) {
				objectAsString = (String) param;

				URL url = null;
				InputStream inputStream = null;
				try {
					url = new URL(objectAsString);
				}
				catch (MalformedURLException e) {
					url = URLHelper.getUserURL(objectAsString);
				}

				try {
					// Opening then closing the stream only probes that the resource can be read;
					// an IOException pushes 0.0 and returns before any playback.
					inputStream = url.openStream();
					inputStream.close();
				}
				catch (IOException e1) {
					stack.push(new Double(0));
					return;
				}

				if (url != null) {
					this.playSound(url);
					result = new Double(1);
				}
			}
		}
		stack.push(result);
	}

	//simple delegate method
	public static void playSound(URL soundFile) {
		(new com.brirelin.core.util.PlaySound(soundFile)).play();
	}

	public static void playSound(String soundFile) {
		(new com.brirelin.core.util.PlaySound(soundFile)).play();
	}

}
