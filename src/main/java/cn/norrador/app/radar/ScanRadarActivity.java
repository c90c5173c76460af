/*
 * Shows a scanning radar while users are matched to a published need, then returns
 * RESULT_USER_ALL_READY to the caller. Five seconds after creation the presenter asks for the
 * users, and the reply arrives later as an event. Each avatar in the reply is downloaded, cut to a
 * circle and added to bitmaps, and points is regenerated so every avatar gets a random spot. The
 * radar view's draw callback paints the avatars, fades them in one after another and counts how
 * many are showing. Once no downloads are pending and every avatar is visible, a delayed finish is
 * posted; an empty user list or the skip option in the back dialog finishes at once.
 */
package cn.norrador.app.radar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import cn.norrador.app.dto.GetShowDistributeUserDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.radar.data.RadarPresenter;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.BitmapUtil;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.view.ScanRadarView;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.event.Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ScanRadarActivity extends BaseActivity {

    /**
     * Positions relative to the radar centre, indexed like bitmaps. The whole list is replaced by
     * generatePoints each time an avatar arrives, so every arrival resets all fades and restarts
     * the chain from the first avatar.
     */
    private List<RadarPoint> points;
    /**
     * Largest offset used for avatar positions, in pixels: 0.7 of the screen width halved, e.g.
     * 1080 * 0.7 / 2 = 378 on a 1080-pixel-wide screen.
     */
    private float radius;
    private ScanRadarView radarView;
    /**
     * Circular avatars in arrival order, not in user-list order; null until the first user event,
     * which the draw callback treats as zero avatars.
     */
    private List<Bitmap> bitmaps;
    /**
     * Number of avatars whose fade has started, rebuilt from the visible flags on every frame.
     */
    private int readyCount;
    /**
     * Avatar downloads started but not yet ended by success or failure; only the main handler
     * decrements it, and the finish check waits for it to reach zero.
     */
    private int pendingDownloads;
    private boolean finished = false;
    /**
     * Need id from the launching intent, passed to the presenter as the request parameter.
     */
    private String needId;

    @Override
    public BasePresenter createPresenter() {
        // This also assigns radarPresenter, which the delayed load in onCreate calls.
        return newPresenter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_radar);

        readNeedId();

        radarView = (ScanRadarView) findViewById(R.id.scan_radar);
        radius = DisplayUtil.getDisplayMetrics(getActivity()).widthPixels * 0.7F / 2.0F;

        points = new ArrayList<>();

        radarView.setOnPointUpdateListener(new ScanRadarView.OnPointUpdateListener() {
            // Runs on every frame the radar view draws, so each visible avatar's fade advances one
            // step per frame.
            @Override public void draw(Canvas canvas, Paint paint, float centerX, float centerY,
                float radius) {
                try {
                    System.out.println("readyCount : " + readyCount);
                    // Reset first because the count is rebuilt on each frame, not accumulated
                    // across frames.
                    readyCount = 0;
                    int count;
                    if (bitmaps != null) {
                        count = bitmaps.size();
                    } else {
                        count = 0;
                    }
                    for (int i = 0; i < count; i++) {
                        Bitmap bitmap = bitmaps.get(i);

                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        RadarPoint radarPoint = points.get(i);

                        // Points are offsets, so adding the centre turns them into canvas
                        // coordinates.
                        float x = centerX + radarPoint.getX();
                        float y = centerY + radarPoint.getY();
                        // Each avatar is scaled into a 100 by 100 pixel square centred on its
                        // point, whatever the bitmap's own size.
                        Rect dst = new Rect((int) (x - 50), (int) (y - 50), (int) (x + 50),
                            (int) (y + 50));
                        // Points not yet visible keep visibility 0, so they are drawn fully
                        // transparent until their turn comes.
                        paint.setAlpha(radarPoint.getVisibility());

                        canvas.drawBitmap(bitmap, src, dst, paint);

                        if (radarPoint.isVisible()) {  // visible
                            readyCount++;
                            // nextVisibility is stepped only for visible points. When a point
                            // reaches full opacity the next one starts fading in, so avatars
                            // appear one by one; from 0 in steps of 5 that takes 51 frames. The
                            // bound stops the chain at the last avatar.
                            if (radarPoint.nextVisibility() == 255 && i < bitmaps.size() - 1) {
                                points.get(i + 1).setVisible(true);
                            }
                        }
                    }
                    // The shown count is the number of avatars that have begun to appear, not the
                    // number downloaded.
                    radarView.setUserCount(readyCount + "");

                    // All avatars are loaded and visible. The finished flag makes sure the delayed
                    // finish is posted only once, even though draw keeps firing.
                    if (pendingDownloads == 0 && readyCount != 0 && (bitmaps.size() != 0)
                        && readyCount == bitmaps.size()) {
                        if (!finished) {
                            finished = true;

                            //scan all user ready, setResult and finish activity
                            getMainHandler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    Intent intent = getIntent();
                                    setResult(RESULT_USER_ALL_READY, intent);
                                    finish();
                                }
                            }, (bitmaps.size() + 5) * 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        radarView.startScan();


        // Users are requested only after the scan has run for 5 seconds; the reply comes back
        // through onEvent, not as a return value.
        getMainHandler().postDelayed(() -> radarPresenter.loadUsers(ScanRadarActivity.this, needId), 5000);

    }

    private void readNeedId() {
        needId = getIntent().getStringExtra("needId");
    }

    @Override
    protected void onEvent(Event event) {
        String name = event.getName();
        // Only the user-list event is handled; any other event name is ignored.
        switch (name) {
            case "GET_SHOW_DISTRIBUTE_USER":
                handleDistributeUsers(event);
                break;
        }
    }

    private void handleDistributeUsers(Event<GetShowDistributeUserDto> event) {
        // Each user event starts from an empty avatar list.
        bitmaps = new ArrayList<>();

        try {
            // The request addresses the event to the calling activity's class, so only that class
            // acts on it.
            if (getClass() == event.getTo()) {

                GetShowDistributeUserDto data = event.getData();

                // Null data, which the request sends for offline, error and parse failures, leaves
                // the radar scanning until the user skips.
                if (data != null) {
                    List<GetShowDistributeUserDto.SkillUser> users = data.getSkilluser();
                    bitmaps.clear();
                    // No matched users means there is nothing to wait for, so the result is
                    // returned at once.
                    if (users.size() == 0) {
                        setResult(RESULT_USER_ALL_READY, getIntent());
                        ScanRadarActivity.this.finish();
                    } else {
                        for (GetShowDistributeUserDto.SkillUser user : users) {
                            String avatar = user.getAvatar();
                            // Downloads start only while this activity is active in ActivityStack,
                            // so pendingDownloads counts just the requests actually issued.
                            if (ActivityStack.isActive(ScanRadarActivity.class)) {
                                pendingDownloads++;
                                // The query asks the image service for a 100 by 100 fill-resized
                                // copy on a white background, matching the drawn size.
                                Glide.with(this).download(avatar + "?x-oss-process=image/resize,m_fill,h_100,w_100,color_FFFFFF")
                                    .apply(GlideConfiguration.getCircleOptions())
                                    .listener(new RequestListener<File>() {
                                        @Override
                                        public boolean onResourceReady(File resource,
                                            Object model,
                                            Target<File> target,
                                            DataSource dataSource,
                                            boolean isFirstResource) {
                                            try {
                                                InputStream stream = new FileInputStream(resource);

                                                Bitmap bitmap;
                                                try {
                                                    // The stream is closed in finally even if decoding
                                                    // throws; the outer catch then skips this avatar.
                                                    bitmap = BitmapFactory.decodeStream(stream);
                                                } finally {
                                                    stream.close();
                                                }

                                                final Bitmap circle = BitmapUtil.toCircle(bitmap);
                                                // The add is posted before the decrement in finally,
                                                // so on the main handler the avatar is already in
                                                // bitmaps when pendingDownloads can reach zero and
                                                // let the finish check pass.
                                                getMainHandler().post(() -> {
                                                    bitmaps.add(circle);
                                                    // generatePoints returns one more point than
                                                    // bitmaps, so indexing points by i in draw stays in
                                                    // range.
                                                    points = generatePoints(bitmaps.size());
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs for success and for decode failures alike, so
                                                // one bad avatar cannot keep the finish check
                                                // waiting.
                                                getMainHandler().post(() -> pendingDownloads--);
                                            }

                                            // Returning false lets Glide go on delivering the file
                                            // to the submitted target as usual.
                                            return false;
                                        }

                                        @Override public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<File> target, boolean isFirstResource) {
                                            // A failed download only drops the count; no avatar or
                                            // point is added.
                                            getMainHandler().post(() -> pendingDownloads--);
                                            return false;
                                        }
                                    }).submit();

                            }
                        }
                    }

                    // The category title is shown on the radar whether or not the user list was
                    // empty.
                    GetShowDistributeUserDto.Category category = data.getCategory();

                    if (category != null) {
                        String title = category.getTitle();
                        if (title != null) {
                            radarView.setServiceName(title);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws random candidates until it holds count + 1 points. Each kept point lies inside the
     * radar with 50 px to spare and is more than RULE_DISTANCE from every point already kept. Only
     * the first point starts visible, which begins the fade chain in draw.
     */
    private List<RadarPoint> generatePoints(int count) {
        List<RadarPoint> points = new ArrayList<>();
        int tries = 0;
        while (points.size() <= count) {
            boolean add = false;
            int x = randomOffset();
            int y = randomOffset();
            // The spacing shrinks by 1 px every 10 draws, so the loop ends even when the radar is
            // too small to hold every avatar 300 px apart.
            int RULE_DISTANCE = 300 - tries++ / 10;
            // E.g. after 1000 candidates the spacing is 300 - 100 = 200 px; from 3010 on it is
            // negative, so any candidate passing the edge rule is kept.
            int RULE_MIN_PADDING = 50;
            // With radius 378 a candidate is kept only if it lies under 328 px from the centre,
            // leaving room for the 50 px half-width of the avatar square.
            if (distance(0, 0, x, y) + RULE_MIN_PADDING < radius) {
                //根据规则判断该点是否使用，不使用则重新生成该点
                // Every earlier point must be far enough away, so avatars don't overlap.
                add = true;
                for (RadarPoint point : points) {
                    add = add && distance(x, y, point.getX(), point.getY()) > RULE_DISTANCE;
                }
                if (add) {
                    points.add(new RadarPoint(x, y, points.size() == 0));
                }
            }
        }
        return points;
    }

    //计算两点间距
    private double distance(float x1, float y1, float x2, float y2) {
        float xDistance = Math.abs(x1 - x2);
        float yDistance = Math.abs(y1 - y2);
        return Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    /**
     * 根据半径随机取值
     *
     * @return 一个不大于radius的随机值
     */
    private int randomOffset() {
        // nextInt(2) picks the sign with equal chance; nextInt((int) radius) then gives 0 to
        // radius - 1, so each coordinate lies in -(radius - 1)..radius - 1, e.g. -377..377 for
        // radius 378.
        int factor = new Random().nextInt(2) == 0 ? -1 : 1;
        return new Random().nextInt((int) radius) * factor;
    }

    public class RadarPoint {
        /**
         * Used directly as the paint alpha, so it is kept within 0..255.
         */
        private int visibility; //可见度0位不可见 255为完全可见
        private boolean visible = false;
        private float x;
        private float y;
        /**
         * True while fading in, false while fading out.
         */
        private boolean alphaAnim = true;

        public RadarPoint(float x, float y, boolean visible) {
            this.x = x;
            this.y = y;
            this.visible = visible;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getVisibility() {
            return visibility;
        }

        // steps the fade animation by 5 and reverses direction at 0 and 255
        public int nextVisibility() {
            // Full opacity is returned twice in a row: 250 + 5 gives 255, then 260 is clamped to
            // 255 and the direction flips; the low end likewise returns 0 twice.
            if (alphaAnim) {
                visibility += 5;
                if (visibility > 255) {
                    visibility = 255;
                    alphaAnim = false;
                }
            } else {
                visibility -= 5;
                if (visibility < 0) {
                    visibility = 0;
                    alphaAnim = true;
                }
            }
            return visibility;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }


    @Override public void backPress(View view) {
        showCancelDialog();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the cancel dialog; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void showCancelDialog() {

        // Item text is matched in the listener below, so changing a label here means changing the
        // matching case too.
        List<String> cancelList = Arrays.asList("继续等待", "跳过等待");

        ListDialog dialog = new ListDialog(getActivity(), cancelList);
        dialog.setTitle("您已发布订单");
        dialog.setMessage("正在为您匹配接单人选...");

        // Colors apply by position, one per item in cancelList.
        dialog.setColors(Arrays.asList(R.color.main_green, R.color.text_weak_black));
        dialog.setListener((item, position) -> {
            switch (item) {
                case "继续等待":
                    dialog.cancel();
                    break;
                case "跳过等待":
                    dialog.cancel();
                    // Skipping reports the same result code as a completed scan, so the caller
                    // cannot tell the two apart.
                    setResult(RESULT_USER_ALL_READY, getIntent());
                    getActivity().finish();
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Returned by every path that finishes this screen: all avatars shown, an empty user list, or
     * skip.
     */
    public static final int RESULT_USER_ALL_READY = 10002;
    public static final int PUBLISH_NEED_REQUEST_CODE = 10001;

    /**
     * Launches for a result with PUBLISH_NEED_REQUEST_CODE; the need id is read back by
     * readNeedId.
     */
    public static void start(Activity context, String needId) {
        Intent intent = new Intent(context, ScanRadarActivity.class);
        intent.putExtra("needId", needId);
        context.startActivityForResult(intent, PUBLISH_NEED_REQUEST_CODE);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Needed so onEvent receives the user list event.
        return true;
    }

    /**
     * Set by newPresenter during createPresenter and used by the delayed load in onCreate.
     */
    private RadarPresenter radarPresenter;

    public RadarPresenter newPresenter() {
        radarPresenter = new RadarPresenter(this);
        return radarPresenter;
    }

}
