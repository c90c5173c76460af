/*
 * Forwards user-center actions to a UserCenterModel and defines the callback interfaces that views
 * implement. createModel supplies that model, which is why each forwarding method can cast
 * getModel to UserCenterModel. The add and remove methods differ only in the boolean they pass to
 * setFavorite or setLike.
 */
package cn.norrador.app.usercenter.model;

import android.content.Context;

import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPresenter extends ModelPresenter {
	@Override
	public ContextModel createModel() {
		return createUserCenterModel();
	}

	public UserCenterPresenter(Context context) {
		super(context);
	}

	public UserCenterModel createUserCenterModel() {
		return new UserCenterModel(getContext());
	}


	public void fetchUserHome(String id, UserHomeCallback callback) {
		((UserCenterModel) getModel()).fetchUserHome(id, callback);
	}

	public void addFavorite(String id, FavoriteCallback callback) {
		((UserCenterModel) getModel()).setFavorite(id, callback, true);
	}

	public void addLike( String id,  FavoriteCallback callback) {
		((UserCenterModel) getModel()).setLike(id, callback, true);
	}

	public void fetchComments( String id,  int page,  CommentListCallback callback) {
		((UserCenterModel) getModel()).fetchComments(id, page, callback);
	}

	public void removeFavorite( String id,  FavoriteCallback callback) {
		((UserCenterModel) getModel()).setFavorite(id, callback, false);
	}

	public void removeLike( String id,  FavoriteCallback callback) {
		((UserCenterModel) getModel()).setLike(id, callback, false);
	}



	/**
	 * Implemented by BaseLoadActivity. For a user-home request, hideLoading is called before the
	 * response is parsed, and showError on network or parse failure.
	 */
	public interface LoadView {
		void showError(String msg);

		void hideLoading();
	}

	public interface UserHomeCallback extends LoadView {
		void onUserLoaded(JSONObject jsonObject) throws JSONException;
	}

	/**
	 * The int is the total page count; it is 0, with a null list, when nothing was loaded.
	 */
	public interface CommentListCallback {
		void onCommentsLoaded(int i, List<UserCommentItem> list);
	}

	/**
	 * action is 100 for favourites and 101 for likes; response is the server's ret code, not the
	 * full body.
	 */
	public interface FavoriteCallback  {
		void onResult( String response, int action, boolean favorite) throws JSONException;
	}
}
