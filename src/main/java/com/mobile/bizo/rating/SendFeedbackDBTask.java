/*
 * Sends a user's feedback text for an app to a remote service in the background and reports the
 * outcome once through a callback. doInBackground checks the input, builds an MD5 check value from
 * the text's start and the app name, sends the request and stores a FeedbackResult; onPostExecute
 * then passes that result to the callback on the UI thread.
 */
package com.mobile.bizo.rating;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.NetHelper;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Task to send feedback to application database.
 */
public class SendFeedbackDBTask extends AsyncTask<Void, Void, Void>
{
    
    private static final String ANSWER_OK = "OK";

    /**
     * Only this many leading characters of the feedback go into the hash.
     */
    private static final int HASH_FEEDBACK_PREFIX_LENGTH = 10;

    public enum FeedbackResult
    {
        SUCCESS,
        CONNECTION_ERROR,
        HASH_ERROR,
        INPUT_ERROR,
        ANSWER_ERROR
    }
    
    public interface FeedbackSendCallback
    {
        void onResult(FeedbackResult result);
    }
    
    private Context context;
    private String appName;
    private String feedback;
    private FeedbackSendCallback callback;
    
    private FeedbackResult result;
    
    public SendFeedbackDBTask(Context context, String appName, String feedback, FeedbackSendCallback callback)
    {
        this.context = context;
        this.appName = appName;
        this.feedback = feedback;
        this.callback = callback;
    }

    /**
     * Returns the server's answer, or null when an IOException occurs; doInBackground treats null
     * as CONNECTION_ERROR.
     */
    private String sendFeedback(String feedback, String hash)
    {
        String answer = null;
        try
        {
            String urlString = String.format("http://feedback.example/feedbackApp/index.php?n=%s&feedback=%s&h=%s",
                                             appName, URLEncoder.encode(feedback, "UTF-8"), hash);

            answer = NetHelper.connectForAnswer(urlString);
        }
        catch (IOException e)
        {
        }
        return answer;
    }

    @Override
    protected Void doInBackground(Void... args)
    {
        if (feedback != null && feedback.length() != 0)
        {
            // For example, 'Great app, thanks' (17 characters) is cut to 'Great app,' while 'Hi'
            // is used whole.
            String feedbackForHash = feedback.substring(0, Math.min(HASH_FEEDBACK_PREFIX_LENGTH, feedback.length()));
            String hash = HashHelper.calculateMD5("SALT_PART_1" + feedbackForHash + "SALT_PART_2" + appName + "SALT_PART_3");

            if (hash == null)
            {
                result = FeedbackResult.HASH_ERROR;
            }
            else
            {
                String answer = sendFeedback(feedback, hash);
                if (answer == null)
                {
                    result = FeedbackResult.CONNECTION_ERROR;
                }
                else
                {
                    // The check ignores letter case, so 'ok' also succeeds; any other answer is
                    // ANSWER_ERROR.
                    result = ANSWER_OK.equalsIgnoreCase(answer) ? FeedbackResult.SUCCESS : FeedbackResult.ANSWER_ERROR;
                }
            }
        }
        else
        {
            result = FeedbackResult.INPUT_ERROR;
        }
        
        return null;
    }
    
    @Override
    protected void onPostExecute(Void res)
    {
        // References are dropped after the single callback so the finished task holds no Context.
        if (callback != null)
        {
            callback.onResult(result);
            context = null;
            callback = null;
        }
    }

}
