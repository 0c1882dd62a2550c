package com.torbeno.android.hotshop.task.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.product.GetProductDetailResp;
import com.torbeno.android.hotshop.domain.product.SaveProductReq;
import com.torbeno.android.hotshop.domain.upload.UploadImageReq;
import com.torbeno.android.hotshop.domain.upload.UploadResp;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runner of the product upload tasks: one background worker, started when the app starts and
 * stopped when it exits. A task is a stored product (ProductBiz) in task status 300 (waiting); it
 * runs in turn: 100 (uploading, taskStatusDetail naming the step) while its pictures without a URL
 * and then the product go to the server, 200 with the server's id, or 400 with the reason. Each
 * change is stored and told to the listeners (the product tabs) on the main thread. It works on
 * the current application.
 */
public class TaskManager {

    private static final String TAG = "TaskManager";
    /** How long a call may take before its task fails. */
    private static final long CALL_TIMEOUT_SECONDS = 30;
    /** The product's JSON without the children's back-references to it. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == ProductVO.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static TaskManager sInstance;

    private ExecutorService mWorker;
    private final List<OnTaskChangedListener> mListeners = new CopyOnWriteArrayList<OnTaskChangedListener>();

    /** Told of each change of a task's status, on the main thread. */
    public interface OnTaskChangedListener {
        void onTaskChanged(ProductVO task);
    }

    private TaskManager() {
    }

    /** context: the app (the worker needs nothing from it yet). */
    public static synchronized TaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    public synchronized void initizeService() {
        if (mWorker == null) {
            mWorker = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void finitizeService() {
        if (mWorker != null) {
            mWorker.shutdownNow();
            mWorker = null;
        }
    }

    public void addListener(OnTaskChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(OnTaskChangedListener listener) {
        mListeners.remove(listener);
    }

    /** Runs, on the worker, each waiting task of the signed-in user in turn. */
    public synchronized void start() {
        initizeService();
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                runWaiting();
            }
        });
    }

    /** A failed task (a stored product) waits again and runs. */
    public void retry(final ProductVO task) {
        initizeService();
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                change(new ProductBiz(AppApplication.getInstance()), task, 300, null);
            }
        });
        start();
    }

    private void runWaiting() {
        AppApplication app = AppApplication.getInstance();
        UserInfoVO user = BizCoreDataManager.getInstance(app).getUserInfo();
        if (user == null) {
            return;
        }
        ProductBiz biz = new ProductBiz(app);
        List<ProductVO> tasks = biz.query4Status(300, user.getId());
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            run(app, biz, tasks.get(i));
        }
    }

    /** task: the stored row, whose status changes; its pictures and children are read anew to be sent. */
    private void run(AppApplication app, ProductBiz biz, ProductVO task) {
        ProductVO product = biz.loadChildren(biz.findById(task.getPid()));
        try {
            List<ProductImageVO> imgs = product.getImgs();
            for (int i = 0; i < imgs.size(); i++) {
                ProductImageVO img = imgs.get(i);
                if (StringUtils.isBlank(img.getImgUrl())) {
                    change(biz, task, 100, app.getString(R.string.product_task_image, i + 1, imgs.size()));
                    UploadResp.UploadedImage uploaded = upload(app, img.getPath());
                    img.setImgUrl(uploaded.getUrl());
                    img.setImgId(uploaded.getId());
                    biz.save(img);
                }
            }
            change(biz, task, 100, app.getString(R.string.product_task_product));
            final SaveProductReq req = new SaveProductReq();
            req.setProduct(GSON.toJson(product));
            GetProductDetailResp resp = call(app, GetProductDetailResp.class, new Call() {
                @Override
                public void send(NetworkClient client, AustriaAsynchResponseHandler handler) {
                    client.saveProduct(req, handler);
                }
            });
            task.setId(resp.getData().getId());
            change(biz, task, 200, null);
        } catch (Exception e) {
            Log.e(TAG, "task " + task.getPid() + " failed", e);
            change(biz, task, 400, e.getMessage());
        }
    }

    private UploadResp.UploadedImage upload(AppApplication app, String path) throws Exception {
        final UploadImageReq req = new UploadImageReq();
        req.setFile(path);
        if (!req.prepare()) {
            throw new IOException(app.getString(R.string.product_task_no_image, path));
        }
        UploadResp resp = call(app, UploadResp.class, new Call() {
            @Override
            public void send(NetworkClient client, AustriaAsynchResponseHandler handler) {
                client.upoadImage(req, handler);
            }
        });
        return resp.getData().get(0);
    }

    /** A call of the NetworkClient with the given handler. */
    private interface Call {
        void send(NetworkClient client, AustriaAsynchResponseHandler handler);
    }

    /** Sends the call and waits for the answer: the parsed answer, or an IOException with the reason. */
    @SuppressWarnings("unchecked")
    private <T extends BaseResponse<?>> T call(final AppApplication app, Class<T> respClass, Call call) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] answer = new Object[1];
        NetworkClient client = app.getClient();
        call.send(client, new ParsedResponseHandler<T>(client, respClass) {
            @Override
            protected void onOk(T resp) {
                answer[0] = resp;
                done.countDown();
            }

            @Override
            protected void onError(String moreInfo) {
                answer[0] = moreInfo == null ? app.getString(R.string.product_task_unreachable) : moreInfo;
                done.countDown();
            }
        });
        if (!done.await(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            throw new IOException(app.getString(R.string.product_task_unreachable));
        }
        if (answer[0] instanceof String) {
            throw new IOException((String) answer[0]);
        }
        return (T) answer[0];
    }

    /** Stores the task's new status and tells the listeners. */
    private void change(ProductBiz biz, final ProductVO task, int status, String detail) {
        task.setTaskStatus(status);
        task.setTaskStatusDetail(detail);
        biz.save(task);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnTaskChangedListener listener : mListeners) {
                    listener.onTaskChanged(task);
                }
            }
        });
    }
}
