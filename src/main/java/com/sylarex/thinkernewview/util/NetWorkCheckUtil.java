/*
 * Measures the network in two ways. One is a blocking shell ping that reports summed reply time
 * and packet loss through a main-thread Handler. The other is a series of up to ten timed POST
 * requests scored by how many time out. getPhpTest starts one GetPhpCheckUtil task together with a
 * 3-second CountDownTimer, and whichever finishes first decides that attempt. Each decided attempt
 * starts the next until ten are done or stopTest clears istest, and then onResuylt receives the
 * score and total time. The series counters are never reset, so each instance runs one series.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylarex.thinkernewview.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetWorkCheckUtil {
    /**
     * These are the what-codes for messages that ping posts to handler.
     */
    private static final int PING_SUCCESS = 1;
    private static final int PING_FIAL = 2;

    private OnPingCallBackListener onPingCallBackListener;
    private OnGetPhpCallListenner onGetPhpCallListenner;

    private Context context;
    private long startTime;
    private long endTime;
    /**
     * Holds the loss text parsed from ping's summary line. It stays null until such a line is read
     * and is not cleared between ping calls, so a failure can report an earlier run's value.
     */
    private String packageLost;

    /**
     * Each new attempt starts only while this is true. stopTest clears it.
     */
    private boolean istest = true;
    /**
     * Counts decided attempts, whether they completed or timed out. Reaching 10 ends the series.
     */
    private int getPhpCount;
    private GetPhpCheckUtil getPhpCheckUtil;
    /**
     * Sums the measured request times in ms, plus a flat 1000 for each attempt the timer expired
     * on.
     */
    private long getPhpTotalTime;
    /**
     * Counts attempts whose timer expired. Each one lowers the final score by 10.
     */
    private int fialCount;

    public NetWorkCheckUtil(Context context) {
        this.context = context;
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread running the field
     * initializers. That makes the constructing thread the one that receives ping results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PING_SUCCESS:
                    if (onPingCallBackListener != null) {
                        // The key "tatalTime" must match the key ping writes into the Bundle.
                        onPingCallBackListener.onPingSuccess(packageLost, msg.getData().getLong("tatalTime"));
                    }
                    break;
                case PING_FIAL:
                    if (onPingCallBackListener != null) {
                        onPingCallBackListener.onPingFial(packageLost, "exec cmd fail");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This is the per-attempt deadline: 3000 ms, with the 1000 ms tick left empty. onFinish runs
     * only if the attempt's onPostExecute has not cancelled the timer first.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // getPhpCheckUtil is null until getPhpTest has run.
            if (getPhpCheckUtil != null) {
                fialCount += 1;
                // The timed-out task keeps running. Both this callback and the task's
                // onPostExecute run on the main thread, so the flag is set before that
                // onPostExecute sees it, and the late result is ignored.
                getPhpCheckUtil.setJump(true);
                // A timeout is charged 1000 ms even though the attempt waited 3000. Ten timeouts
                // give a total of 10000.
                getPhpTotalTime += 1000;
                getPhpCount += 1;
                if (getPhpCount < 10 && istest) {
                    getPhpCheckUtil = new GetPhpCheckUtil();
                    getPhpCheckUtil.execute("");
                    timer.start();
                } else {
                    if (onGetPhpCallListenner != null) {
                        // The score is 100 minus 10 per timeout. For example, 2 timeouts give (10
                        // - 2) * 10 = 80. A series ended early by stopTest still counts from 10,
                        // so 4 clean attempts score 100.
                        onGetPhpCallListenner.onResuylt((10 - fialCount) * 10, getPhpTotalTime);
                    }
                }
            }
        }
    };

    public void setOnPingCallBackListener(OnPingCallBackListener onPingCallBackListener) {
        this.onPingCallBackListener = onPingCallBackListener;
    }

    public void setOnGetPhpCallListenner(OnGetPhpCallListenner onGetPhpCallListenner) {
        this.onGetPhpCallListenner = onGetPhpCallListenner;
    }

    /**
     * Blocks until the ping process exits. The success and fail callbacks go through the handler,
     * but the null-process case calls the listener directly. An IOException (no ping to run) is
     * reported as a failure; InterruptedException returns false with no callback.
     */
    public boolean ping(String ip, int count) {
        long tatalTime = 0;
        String pingCmd = "ping -c " + count + " " + ip;
        Process process = null;
        BufferedReader reader = null;

        try {
            startTime = System.currentTimeMillis();
            // Runtime.exec splits this single string on whitespace, so the count and host each
            // become separate arguments.
            process = Runtime.getRuntime().exec(pingCmd);
            if (process == null) {
                if (onPingCallBackListener != null) {
                    onPingCallBackListener.onPingFial(packageLost, "ping fail");
                }
                return false;
            }

            String line = null;
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int i = 1;
            while ((line = reader.readLine()) != null) {
                Log.e("NetWorkCheckUtil", line + "  i:" + i);
                if (i < 12 && i <= count + 1) {
                    if (i != 1) {
                        if (line.contains("time=")) {
                            // The parsed value is truncated to whole milliseconds before being
                            // summed.
                            int tStart = line.indexOf("time=") + 5;
                            int tEnd = line.indexOf(' ', tStart);
                            // Reads the value after "time=" up to the next space. For example,
                            // "time=12.3 ms" gives "12.3", which adds 12.
                            String time = line.substring(tStart, tEnd < 0 ? line.length() : tEnd);
                            tatalTime += (int) Float.parseFloat(time);
                            // This resets the clock so that a following reply line without "time="
                            // measures only from this point.
                            startTime = System.currentTimeMillis();
                        } else {
                            // A counted line without "time=" adds the wall-clock time since the
                            // previous counted line, or since the command started.
                            endTime = System.currentTimeMillis();
                            tatalTime += (endTime - startTime);
                            startTime = endTime;
                        }
                    }
                    i++;
                }
                if (line.contains("packet loss")) {
                    // For "4 packets transmitted, 4 received, 0% packet loss", skipping 10
                    // characters from "received" passes "received, " and the substring up to "%"
                    // is "0".
                    int start = line.indexOf("received");
                    int end = line.indexOf("%");
                    packageLost = line.substring(start + 10, end);
                }
            }
            // The output stream is fully drained before waiting for the exit code. A nonzero exit
            // is reported as a failure and the summed time is dropped.
            int status = process.waitFor();
            if (status == 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("tatalTime", tatalTime);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.what = PING_SUCCESS;
                handler.sendMessage(message);
                return true;
            } else {
                // The fail message carries no data, so the handler reports whatever packageLost
                // holds when it runs.
                handler.sendEmptyMessage(PING_FIAL);
                return false;
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(PING_FIAL);
        } catch (InterruptedException e) {
        } finally {
            // On every path, including early returns, the process is destroyed and the reader
            // closed.
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * This does not cancel the running attempt or the timer. The next attempt to be decided takes
     * the else branch and reports the result early.
     */
    public void stopTest() {
        istest = false;
    }

    /**
     * Once stopTest has been called this does nothing. The counters carry over from any earlier
     * series on this instance.
     */
    public void getPhpTest() {
        if (istest) {
            getPhpCheckUtil = new GetPhpCheckUtil();
            getPhpCheckUtil.execute("");
            timer.start();
        }
    }

    /**
     * Each instance is one timed request. It reads and updates the outer object's counters, timer
     * and listener from onPostExecute.
     */
    class GetPhpCheckUtil extends AsyncTask<String, Integer, String> {
        /**
         * The timer sets this when it has already charged this attempt as a timeout.
         */
        private boolean isJump = false;

        /**
         * This is written in the background and read in onPostExecute, which adds it to the total.
         */
        private long elapsed;

        public void setJump(boolean jump) {
            isJump = jump;
        }

        @Override
        protected String doInBackground(String... strings) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("UTF-8"));
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            try {
                // If building a part throws, the exception is swallowed and the request is sent
                // with the parts added so far.
                builder.addPart("corp", new StringBody("sylarex"));
                builder.addPart("type", new StringBody("1"));
                builder.addPart("code", new StringBody("%@"));
                builder.addPart("version", new StringBody("%@"));
            } catch (Exception e) {
            }
            HttpEntity httpEntity = builder.build();
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost request = new HttpPost("https://www.vendor.example/thinker/router/getNPServerIP.php");
            HttpParams params = httpclient.getParams();
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            HttpConnectionParams.setConnectionTimeout(params, 1000);
            HttpConnectionParams.setSoTimeout(params, 500);
            request.setEntity(httpEntity);
            // This local shadows the outer startTime field used by ping, so the two timings stay
            // independent.
            long startTime = System.currentTimeMillis();
            try {
                HttpResponse response = httpclient.execute(request);
                StatusLine statusLine = response.getStatusLine();
                System.out.println("StatusCode : " + statusLine.getStatusCode() + statusLine);
                if (response.getStatusLine().getStatusCode() == 200) {
                    // Elapsed time is recorded here and added on the main thread only if the timer
                    // has not already charged this attempt. The early return keeps it from being
                    // measured again below.
                    elapsed = System.currentTimeMillis() - startTime;
                    //接收返回数据
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    String line = reader.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                    return sb.toString();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            // Failed or non-200 requests also record their elapsed time, which onPostExecute adds
            // like any other.
            elapsed = System.currentTimeMillis() - startTime;
            // This relies on the context passed to the outer constructor.
            return context.getResources().getString(R.string.text_get_share_fail);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("NetWorkCheckUtil", " result:" + s);
            // A request that fails before the deadline passes this check like a successful one.
            // Its time is added and fialCount is unchanged, so only timer expiries lower the
            // score.
            if (!isJump && getPhpCount < 10) {
                // The timer is cancelled before being restarted for the next attempt, so it cannot
                // also charge this one.
                timer.cancel();
                Log.e("getPhp", " getPhpTotalTime:" + getPhpTotalTime);
                getPhpTotalTime += elapsed;
                getPhpCount += 1;
                if (getPhpCount < 10 && istest) {
                    getPhpCheckUtil = new GetPhpCheckUtil();
                    getPhpCheckUtil.execute("");
                    timer.start();
                } else {
                    if (onGetPhpCallListenner != null) {
                        onGetPhpCallListenner.onResuylt((10 - fialCount) * 10, getPhpTotalTime);
                    }
                }
            }
            super.onPostExecute(s);
        }
    }

    public interface OnPingCallBackListener {
        /**
         * tatalTime is the summed reply time in ms, and packageLost is the loss text parsed from
         * the summary.
         */
        public void onPingSuccess(String packageLost, long tatalTime);

        public void onPingFial(String packageLost, String messg);
    }

    public interface OnGetPhpCallListenner {
        /**
         * score runs from 0 to 100 in steps of 10, and time is the accumulated total in ms.
         */
        public void onResuylt(int score, long time);
    }
}
