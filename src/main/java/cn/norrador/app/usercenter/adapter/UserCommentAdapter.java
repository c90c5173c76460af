/*
 * Lists user comments in a RecyclerView with one extra footer row at the end, which shows either a
 * loading spinner or a "no more data" message. Comments arrive in pages through addComments, each
 * page appended before the footer. setKeyword clears the list when the search term changes, and
 * showNoMore switches the footer to its end state. The shared noMore flag and the comments list
 * decide what every bind shows, so the notify calls in these methods must match the positions they
 * change.
 */
package cn.norrador.app.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.usercenter.model.UserCommentItem;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends RecyclerView.Adapter {

    /**
     * Holds only real comments. The footer is never stored, and its position is always
     * comments.size().
     */
    private List<UserCommentItem> comments;
    private Context context;
    private DrawableTransitionOptions transitionOptions;

    public UserCommentAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
        // Avatars fade in over 500 ms.
        transitionOptions = new DrawableTransitionOptions().crossFade(500);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the load-more footer
        if (position == getItemCount() - 1) return 123;
        // Rows other than the last get the default type 0. With 3 comments there are 4 items:
        // positions 0 to 2 are type 0 and position 3 is type 123.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 123 is the footer type set in getItemViewType.
        if (viewType == 123)
            return new LoadMoreViewHodle(View.inflate(context, R.layout.item_rc_user_load_more, null));
        return new UserCommentViewHodler(View.inflate(context, R.layout.item_rc_user_comment_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserCommentViewHodler) {
            if (comments.size() < position) return;
            UserCommentViewHodler hodler = (UserCommentViewHodler) holder;
            UserCommentItem item = comments.get(position);

            // Anonymous comments hide the author, showing a fixed label and the app logo as the
            // avatar.
            if (item.getIsanonym()) {
                hodler.mIvNickName.setText("匿名");
                Glide
                        .with(context)
                        .load(R.drawable.app_logo)
                        .apply(GlideConfiguration.getCircleOptions().circleCrop())
                        .transition(transitionOptions)
                        .into(hodler.mIvAvatar);
            } else {
                Glide
                        .with(context)
                        .load(item.getAvatar() + GlideConfiguration.buildResizeUrl(138, 138, true))
                        .apply(GlideConfiguration.getCircleOptions().circleCrop())
                        .transition(transitionOptions)
                        .into(hodler.mIvAvatar);
                hodler.mIvNickName.setText(item.getNickname());
            }

            hodler.mTvPublishDate.setText(item.getCreatetime());
            hodler.mTvDescribe.setText(item.getComment());
            // Scores are turned into strings first, because setText with an int would look the
            // number up as a string resource id.
            hodler.mTvAccurateScore.setText(String.valueOf(item.getAccuratescore()));
            hodler.mTvSkillScore.setText(String.valueOf(item.getSkillscore()));
            hodler.mTvAttitudeScore.setText(String.valueOf(item.getAttitudescore()));
        } else {
            LoadMoreViewHodle hodle = (LoadMoreViewHodle) holder;
            // noMore is reset by a new keyword, which rebinds the footer to its loading state.
            if (noMore) {
                hodle.mtvLoad.setText("~没有更多数据了~");
                hodle.mPbLoad.setVisibility(View.GONE);
            } else {
                hodle.mtvLoad.setText(R.string.loading_text);
                hodle.mPbLoad.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still shows one row: the footer at position
        // 0.
        return comments.size() + 1;
    }

    public String getKeyword() {
        return keyword;
    }

    private boolean noMore = false;
    private String keyword;

    public void setKeyword(String keyword) {
        // The comparison is by reference. Passing the same keyword object keeps the list. Any
        // other keyword drops all loaded comments and the "no more" state.
        if (keyword == this.keyword) return;
        this.keyword = keyword;
        // The old size is read before clearing, so the removal notice covers every former comment
        // row.
        int size = comments.size();
        comments.clear();
        notifyItemRangeRemoved(0, size);
        noMore = false;
        // After clearing, the footer sits at position 0. Rebinding it shows the loading state,
        // since noMore is now false.
        notifyItemChanged(0);
    }

    public void addComments(List<UserCommentItem> items) {
        int size = comments.size();
        // A non-empty page is inserted where the footer was. With 10 comments and 5 new ones,
        // positions 10 to 14 are inserted and the footer moves to 15.
        if (items != null && items.size() > 0) {
            comments.addAll(size, items);
            notifyItemRangeInserted(size, items.size());
        } else {
            // A null or empty page removes all loaded comments, leaving only the footer.
            notifyItemRangeRemoved(0, size);
            comments.clear();
        }
    }

    public void showNoMore() {
        noMore = true;
        // comments.size() is the footer's position, so only the footer is rebound, now showing the
        // end message.
        notifyItemChanged(comments.size());
    }

    /**
     * The holder for comment rows; its fields are filled by ButterKnife.bind in the constructor.
     */
    class UserCommentViewHodler extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_comment_avatar)
        ImageView mIvAvatar;
        @BindView(R.id.iv_item_comment_nick_name)
        TextView mIvNickName;
        @BindView(R.id.tv_item_comment_publish_date)
        TextView mTvPublishDate;
        @BindView(R.id.tv_item_comment_describe)
        TextView mTvDescribe;
        @BindView(R.id.tv_item_comment_accurate_score)
        TextView mTvAccurateScore;
        @BindView(R.id.tv_item_comment_skill_score)
        TextView mTvSkillScore;
        @BindView(R.id.tv_item_comment_attitude_score)
        TextView mTvAttitudeScore;

        public UserCommentViewHodler(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The holder for the single footer row.
     */
    class LoadMoreViewHodle extends RecyclerView.ViewHolder {

        @BindView(R.id.pb_item_rc_load_more)
        ProgressBar mPbLoad;
        @BindView(R.id.tv_item_rc_load_more)
        TextView mtvLoad;

        public LoadMoreViewHodle(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
