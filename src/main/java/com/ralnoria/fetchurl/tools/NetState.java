/*
 * Probes network reachability in two ways. One runs the system ping binary for a single packet and
 * reads its exit status; the other opens a URL and checks that something comes back. Every check
 * blocks the calling thread until the process ends or the HTTP read finishes. When a URL probe
 * runs on the main thread, Android throws for the network access, and the catch turns that into
 * false. test runs both kinds of probe over fixed hosts and logs each result.
 */
package com.ralnoria.fetchurl.tools;

import android.util.Log;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

public class NetState {


    private static String Tag = "Check NetState";

    /**
     * An exit status of 0 from ping means a reply arrived. -w 400 lets the process run for up to
     * 400 seconds, so this call can block that long when the host stays silent.
     */
    public static boolean Google() {
        try {
            Process process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 400 www.google.com");
            int status = process.waitFor();
            if (status == 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    /**
     * Returns true as soon as the stream opens, without reading any bytes. Any exception while
     * connecting gives false, and that includes an HTTP error status, which makes openStream
     * throw.
     */
    public static boolean GoogleLogo() {
        try {
            URL url = new URL("https://www.google.com/images/branding/googleg/1x/googleg_standard_color_128dp.png");
            InputStream stream = url.openStream();
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pings hostname once with a 4-second deadline and returns true only on exit status 0. The
     * hostname is appended directly to the command string that exec splits on whitespace.
     */
    public static boolean ping(String hostname, boolean printlog) {
        try {
            Process process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 4 " + hostname);
            int status = process.waitFor();
            //属性
            // -c count 指定发送和接收的次数.
            // -w deadline 在指定时间（单位是秒）后停止ping命令。
            if (printlog) Log.i("ping", "status=" + status);
            return (status == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Succeeds only when the decoded body is longer than one character, so an empty or
     * one-character reply counts as unreachable. The log shows at most the first 256 characters.
     */
    public static boolean open(final String strUrl, boolean printlog) {

        try {
            final String data = getUrlData(strUrl);
            if (printlog) Log.i(Tag + " get", data.substring(0, Math.min(data.length(), 256)));
            return (data.length() > 1);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }


    public static void test() {
        Log.i(Tag, "Start test NetState");
        final String hostnames[] = {"www.google.com", "www.baidu.com", "probe.example"};
        final String urls[] = {"https://www.google.com/images/branding/googleg/1x/googleg_standard_color_128dp.png", "https://www.baidu.com/favicon.ico", "https://probe.example/test"};
        for (String h : hostnames) {
            Log.w(Tag, "ping " + ping(h, true) + " " + h);
        }
        for (String u : urls) {
            Log.w(Tag, "open " + open(u, true) + " " + u);
        }

        Log.i("mainActivity", "Finish test NetState");
    }

    /**
     * Reads the whole response one byte at a time into a growable buffer that starts at 1024
     * bytes, then decodes it as UTF-8 whatever charset the server declares. Closing the buffered
     * stream in finally also closes the underlying connection stream.
     */
    private static String getUrlData(String url) throws Exception {
        URL u = new URL(url);
        InputStream in = u.openConnection().getInputStream();
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayBuffer baf = new ByteArrayBuffer(1024);
        int current;
        try {
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
        } finally {
            bis.close();
        }
        return EncodingUtils.getString(baf.toByteArray(), "UTF-8");
    }

}
