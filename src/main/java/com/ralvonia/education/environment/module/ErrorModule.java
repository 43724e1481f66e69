/*
 * Handles crash reporting in two halves. init replaces the default uncaught-exception handler with
 * one that writes the exception and cause traces into a new file in the log directory and then
 * passes the crash on to the handler it replaced. sendErrorFile, on Wi-Fi only, reads each file in
 * that directory on a background thread, queues one form POST per file on a message looper and
 * then starts it. handleMessage sends each request and deletes its file on success, so only unsent
 * files remain. init must run before sendErrorFile, since both use the modules it stores.
 */
package com.ralvonia.education.environment.module;

import android.content.Context;

import com.ralvonia.education.base.IModule;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.utils.LogUtils;
import com.ralvonia.education.utils.MessageLooper;
import com.ralvonia.education.utils.NetUtils;
import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.IHTTPCallback;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ErrorModule extends IModule implements MessageLooper.IMessageCallBack<ErrorModule.RequestWrapper> {

    private MessageLooper<RequestWrapper> requestMessageLooper;

    /**
     * Pairs a request with the log file it was built from, so that file can be deleted once the
     * upload succeeds.
     */
    static class RequestWrapper {
        final Request request;
        final String filePath;

        RequestWrapper(Request request, String filePath) {
            this.request = request;
            this.filePath = filePath;
        }
    }

    private ExceptionHandler handler;
    /**
     * The handler in place before init, kept so crashes still reach it after the log is written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private FileModule fileModule;
    private HttpModule httpModule;

    public ErrorModule(Context context) {
        super(context);
        // The callback is registered at construction, so messages queued later by sendErrorFile
        // are dispatched to handleMessage.
        requestMessageLooper = new MessageLooper<>("", true);
        requestMessageLooper.setMessageCallBack(this);
    }

    public void init(FileModule fileModule, HttpModule httpModule) {
        this.fileModule = fileModule;
        this.httpModule = httpModule;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler = new ExceptionHandler());
    }


    public void sendErrorFile() {
        if (NetUtils.isWifi(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File dir = new File(fileModule.getLogDir());
                        String[] list = dir.list();
                        File errFile;
                        String errStr;

                        Request.Builder builder;

                        for (String path : list) {
                            errFile = new File(dir, path);
                            // Each file's text becomes the "info" form field of its own POST.
                            errStr = getErrorStr(errFile);

                            builder = new Request.Builder();
                            builder
                                    .method(RequestMethod.POST)
                                    .url(Constant.HOST + "/school/1.4/log")
                                    .charset(Charset.UTF_8)
                                    .urlEncode(true)
                                    .addFormData(new NamePair("info", errStr));
                            // Messages are only queued here; nothing is sent until startLoopAsync
                            // runs after the loop.
                            requestMessageLooper.sendMessage(new RequestWrapper(builder.build(), errFile.getAbsolutePath()));

                        }
                        requestMessageLooper.startLoopAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestMessageLooper.stopLoop();
                    }
                }
            }).start();
        }
    }

    @Override
    public void handleMessage(final MessageLooper<RequestWrapper> messageLooper, final RequestWrapper wrapper) {
        LogUtils.log("发送一条错误文件请求 :"+wrapper.filePath);
        httpModule.execute(wrapper.request, new IHTTPCallback() {
            @Override
            public void onSuccess(Response response) throws IOException {
                // The body is read before the file is deleted, and longRunCompleted then tells the
                // looper this request has finished.
                response.getResponseBodyString();
                File file = new File(wrapper.filePath);
                file.delete();
                messageLooper.longRunCompleted();
                LogUtils.log("发送错误文件成功 :"+wrapper.filePath);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed upload stops the looper, and because files are deleted only on success,
                // the rest stay on disk for the next sendErrorFile.
                messageLooper.stopLoop();
                LogUtils.log("发送错误文件失败 :"+e.getMessage());
            }
        });
    }

    private class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable ex) {
            // The exception's trace, followed by a trace for each cause in its chain, is gathered
            // into one string.
            Writer write = new StringWriter();
            PrintWriter printWriter = new PrintWriter(write);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = write.toString();

            long time = System.currentTimeMillis();
            // The millisecond timestamp names the file, so crashes at different milliseconds get
            // separate files; getFile creates it or throws unchecked.
            File file = fileModule.getFile(FileModule.DIR_LOG, "Error_" + time + ".log");
            FileOutputStream outputStream;

            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(result.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The system's handler then ends the process as it would without this one.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, ex);
            }
        }
    }

    /**
     * Reads the file line by line and rejoins the lines with "\n", so original line endings are
     * normalised and a trailing newline is always added after the last line.
     */
    private String getErrorStr(File file) throws Exception {
        StringWriter writer = new StringWriter();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

        String str;
        while ((str = bufferedReader.readLine()) != null) {
            writer.write(str);
            writer.write("\n");
            writer.flush();
        }
        bufferedReader.close();
        return writer.toString();
    }
}
