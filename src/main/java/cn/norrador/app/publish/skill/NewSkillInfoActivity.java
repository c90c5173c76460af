/*
 * Builds a form for one skill's attributes from data that arrives as an event, and gathers the
 * user's answers in the skillAttrs map. onCreate reads the category id, seeds the map with it and
 * asks the presenter to load the attributes. The reply comes back through onEvent under
 * GET_SKILL_ATTR and becomes rows appended to ll_skillAttrInfo. Each attribute goes by its type
 * (checkbox) or by its name (fwjg, fwjs, yyjs, jspd) to a builder that inflates a row and writes
 * choices into skillAttrs. The audio row keeps a player and a horn icon whose animation follows
 * playback, and onDestroy stops the player.
 */
package cn.norrador.app.publish.skill;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.dto.GetErUserEditSkillDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.publish.model.bean.CheckBoxBean;
import cn.norrador.app.publish.skill.presenter.NewSkillInfoPresenter;
import cn.norrador.app.publish.skill.presenter.bean.PriceOption;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.util.OptionsPicker;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.EditTextLengthIndicate;
import cn.norrador.app.view.SwitchButton;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;
import com.mcxtzhang.commonadapter.viewgroup.widget.FlowViewGroup;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSkillInfoActivity extends CompatStatusBarActivity {

  // views
  @BindView(R.id.skill_info_title_tv) TextView tv_title;
  @BindView(R.id.skill_info_category_name_tv) TextView tv_categoryName;

  @BindView(R.id.skill_info_attr_ll) LinearLayout ll_skillAttrInfo;

  private NewSkillInfoPresenter presenter;
  private String categoryId;
  /**
   * Maps attribute key to current answer and holds "categoryid" from the start. Checkbox rows
   * write under the attribute's own name, the other rows under the fixed keys fwjg, fwjs and jspd;
   * the audio row writes nothing.
   */
  private Map<String, String> skillAttrs;
  /**
   * Index of the chosen price option, shared by the picker's opening position and its callback; it
   * stays 0 when no option comes marked checked.
   */
  private int selectedIndex = 0;
  private List<String> selectedValues;
  /**
   * Each addCheckBoxAttr call replaces this, so it holds only the adapter of the checkbox row
   * built last.
   */
  private SingleAdapter<CheckBoxBean> flowAdapter;
  /**
   * Default for the text row's length filter; addTextAttr replaces it only with a non-zero
   * maxlength from the data.
   */
  private int maxLength = 200;
  private int minLength = 1;

  // audio
  private ImageView hornImage;
  private AudioHelper audioPlayer;
  /**
   * Set while the horn animates, and read by the row tap to choose between start and stop; the
   * completion callback stops the animation only while it is still set.
   */
  private boolean playing = false;

  @Override
  public BasePresenter createPresenter() {
    return initPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
    setContentView(R.layout.activity_new_skill_info);
    // Binding must follow setContentView, so the three @BindView fields exist before any attribute
    // row is appended to ll_skillAttrInfo.
    ButterKnife.bind(this);

    // This has to run before loadSkillAttrs, so categoryId is set and skillAttrs exists before any
    // reply can write into it.
    readIntentExtras();

    initViews();
    
    presenter.loadSkillAttrs(getActivity(), categoryId);
  }

  @Override
  protected void onDestroy() {
    // audioPlayer is created only when an audio row has an existing recording, hence the null
    // check.
    if (audioPlayer != null) {
      audioPlayer.stopPlaying();
    }
    super.onDestroy();
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return true;
  }

  @Override
  protected void onEvent(Event event) {
    // Any event name other than GET_SKILL_ATTR is ignored.
    switch (event.getName()) {
      case "GET_SKILL_ATTR":
        handleSkillAttrEvent(event);
    }
  }

  private void handleSkillAttrEvent(Event<GetErUserEditSkillDto> event) {
    try {
      // Events addressed to other classes are skipped, and so is the model's own reply under this
      // name (a PublishAttrDto), which the presenter sends on as a GetErUserEditSkillDto. Any
      // failure during binding is logged and swallowed.
      if (this.getClass() == event.getTo() && event.getData() instanceof GetErUserEditSkillDto) {
        GetErUserEditSkillDto skillDto = event.getData();

        // bind title
        bindTitle(skillDto);

        // parse skill attrs
        parseSkillAttrs(skillDto);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void readIntentExtras() {
    // A missing extra leaves categoryId null; it is still stored in the map and passed to the
    // presenter.
    categoryId = getIntent().getStringExtra("SKILL_CATEGORY_ID");

    skillAttrs = new HashMap<>();
    selectedValues = new ArrayList<>();

    skillAttrs.put("categoryid", categoryId);
  }

  private void initViews() {
    initHeader();
    initFooter();
  }

  private void bindTitle(GetErUserEditSkillDto skillDto) {
    // Both views receive the same value, the DTO title passed through BeanConvertUtil.nullToEmpty.
    tv_categoryName.setText(BeanConvertUtil.nullToEmpty(skillDto.getTitle()));
    tv_title.setText(BeanConvertUtil.nullToEmpty(skillDto.getTitle()));
  }

  private void parseSkillAttrs(GetErUserEditSkillDto skillDto) {
    try {
      // A null array adds nothing at all. Otherwise a spacer goes before every attribute and one
      // more after the loop, so 3 attributes give 4 spacers and an empty array gives 1.
      JSONArray skillattrs = skillDto.getSkillattrs();
      if (skillattrs != null) {
        // iterate attributes
        for (int i = 0; i < skillattrs.length(); i ++) {
          addMarginView();
          JSONObject itemJson = skillattrs.getJSONObject(i);

          // by type
          String type = BeanConvertUtil.nullToEmpty(itemJson.getString("type"));
          if ("checkbox".equals(type)) {
            addCheckBoxAttr(itemJson);
          } else {
            // by name
            String name = BeanConvertUtil.nullToEmpty(itemJson.getString("name"));
            // Unknown names add no row but still leave the spacer added before them.
            switch (name) {
              case "fwjg":
                addPriceAttr(itemJson);
                break;
              case "fwjs":
                addTextAttr(itemJson);
                break;
              case "yyjs":
                addAudioAttr(itemJson, skillDto);
                break;
              case "jspd":
                addSwitchAttr(itemJson);
                break;
              default:
                break;
            }
          }
        }

        addMarginView();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void addMarginView() {
    // Because a parent is passed, the spacer is attached straight to ll_skillAttrInfo.
    View.inflate(getActivity(), R.layout.view_margin_layout, ll_skillAttrInfo);
  }

  private void addCheckBoxAttr(JSONObject json) {
    try {
      // key
      String key = json.getString("name");

      // value
      String value = json.getJSONObject("title").getString("text");

      // values
      JSONArray valuesArr = json.getJSONArray("values");
      // getJSONArray throws on a missing "values" key, so that case goes to the catch rather than
      // here.
      if (valuesArr == null) {
        return;
      }

      List<CheckBoxBean> skillOptions = new ArrayList<>();
      for (int k = 0; k < valuesArr.length(); k ++) {
        // Reusing json is harmless here because key and value were already read from the attribute
        // object.
        json = valuesArr.getJSONObject(k);

        String title = BeanConvertUtil.nullToEmpty(json.getJSONObject("title").getString("text"));
        String t_value = BeanConvertUtil.nullToEmpty(json.getString("value"));
        skillOptions.add(new CheckBoxBean(title, t_value));
      }

      // dynamic add layout
      View item = LayoutInflater.from(getActivity()).inflate(R.layout.view_skill_info_check_box_layout, ll_skillAttrInfo, false);
      ll_skillAttrInfo.addView(item);

      // views
      TextView tv_title = item.findViewById(R.id.view_skill_info_check_box_title_tv);
      FlowViewGroup fvg = item.findViewById(R.id.view_skill_info_check_box_fvg);

      tv_title.setText(value);

      // Nothing is put into skillAttrs until the first tap, so an untouched checkbox attribute has
      // no entry.
      bindFlowCheckBoxes(key, fvg, skillOptions);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void bindFlowCheckBoxes(String key, FlowViewGroup fvg, List<CheckBoxBean> options) {
    // The adapter is raw, so onBindViewHolder receives Object and casts each item to CheckBoxBean.
    this.flowAdapter = new SingleAdapter(getActivity(), options, R.layout.item_view_skill_info_fvg_layout) {

      @Override
      public void onBindViewHolder(ViewGroup parent, ViewHolder holder, Object item, int position) {
        bindOption(parent, holder, (CheckBoxBean) item, position);
      }

      public void bindOption(ViewGroup parent, ViewHolder holder, CheckBoxBean skillOption, int pos) {
        // The margin is hidden on every fourth chip: positions 3, 7 and 11 give (pos + 1) % 4 ==
        // 0.
        holder.setVisible(R.id.item_view_skill_info_fvg_margin_v, (pos + 1) % 4 != 0);
        holder.setText(R.id.item_view_skill_info_fvg_name_tv, skillOption.getText());
        holder.setTextColor(R.id.item_view_skill_info_fvg_name_tv, ContextCompat.getColor(NewSkillInfoActivity.this.getActivity(), skillOption.isCheck() ? R.color.purple_a857fe : R.color.text_weak_black));
        holder.setBackgroundRes(R.id.item_view_skill_info_fvg_name_tv, skillOption.isCheck() ? R.drawable.shape_circle_solid_purple : R.drawable.shape_bg_gray_bg_circle);

        holder.setOnClickListener(R.id.item_view_skill_info_fvg_name_tv, view -> {
          // The flag lives on the shared CheckBoxBean, and notifyDatasetChanged redraws every chip
          // so the colour and background follow it.
          skillOption.setCheck(!skillOption.isCheck());
          notifyDatasetChanged();

          // The answer is rebuilt from all options in list order, not in tap order: tapping "c"
          // and then "a" among [a, b, c] stores "a,c".
          List<String> values = new ArrayList<>();
          for (CheckBoxBean option: options) {
            if (option.isCheck()) {
              values.add(option.getValue());
            }
          }

          skillAttrs.put(key, ListUtil.joinList(values, ","));
        });
      }
    };

    new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fvg, flowAdapter).bind();
  }

  private void addPriceAttr(JSONObject json) {
    try {
      // name
      String name = BeanConvertUtil.nullToEmpty(json.getJSONObject("title").getString("text"));
      String value = BeanConvertUtil.nullToEmpty(json.getString("categoryname"));
      // values
      JSONArray valuesArr = json.getJSONArray("values");
      if (valuesArr == null) {
        return;
      }

      List<PriceOption> priceOptions = new ArrayList<>();
      for (int k = 0; k < valuesArr.length(); k ++) {
        json = valuesArr.getJSONObject(k);

        String optionTitle = json.getJSONObject("title").getString("text");
        // The value is read as a number and turned into text, so 50 becomes "50".
        String optionValue = json.getInt("value") + "";
        boolean checked = json.getBoolean("checked");

        // If several options are checked, the last one wins. If none is, the row shows option 0,
        // but fwjg stays absent until the user picks.
        if (checked) {
          selectedIndex = k;
          skillAttrs.put("fwjg", optionValue);
        }

        priceOptions.add(new PriceOption(optionTitle, optionValue));
      }

      // dynamic add layout
      View item = View.inflate(getActivity(), R.layout.view_skill_info_fwjg_layout, ll_skillAttrInfo);

      // views
      TextView nameTV = item.findViewById(R.id.view_skill_info_fwjg_title_tv);
      TextView categoryNameTV = item.findViewById(R.id.view_skill_info_fwjg_category_name_tv);
      TextView ppriceTV = item.findViewById(R.id.view_skill_info_fwjg_price_tv);

      nameTV.setText(name);
      categoryNameTV.setText(value);
      // An empty values array makes get(0) throw here; the catch then leaves the row inflated with
      // no texts or click handler.
      ppriceTV.setText(priceOptions.get(selectedIndex).getTitle());

      item.findViewById(R.id.view_skill_info_fwjg_rl).setOnClickListener(view -> {
        // A new picker is built on each tap, opened at the current selectedIndex.
        OptionsPicker pickerDialog = new OptionsPicker<>(getActivity(), name, priceOptions, null, null);
        pickerDialog.setCurrentItems(selectedIndex);
        pickerDialog.setOnOptionsSelectListener((option1, option2, option3, value1) -> {
          // option1 is the index in the first and only column; the other arguments are not used.
          selectedIndex = option1;
          ppriceTV.setText(priceOptions.get(selectedIndex).getTitle());
          // skill info params
          skillAttrs.put("fwjg", priceOptions.get(selectedIndex).getValue());
        });
        pickerDialog.show();
      });

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void addTextAttr(JSONObject json) {
    try {
      // name
      String name = json.getJSONObject("title").getString("text");
      // value
      String value = json.getJSONObject("tag").getString("text");

      // getInt throws when either key is missing, which skips the whole text row through the
      // catch.
      int maxlength = json.getInt("maxlength");
      int minlength = json.getInt("minlength");

      // A maxlength of 0 keeps the previous value, so 0 gives a 200-character filter by default
      // and 50 gives 50.
      if (maxlength != 0) {
        maxLength = maxlength;
      }

      minLength = minlength;

      // dynamic add layout
      View item = View.inflate(getActivity(), R.layout.view_skill_info_fwjs_layout, ll_skillAttrInfo);

      // views
      TextView nameTV = item.findViewById(R.id.view_skill_info_fwjs_title_tv);
      EditText contentET = item.findViewById(R.id.view_skill_info_fwjs_content_et);
      EditTextLengthIndicate indicateTV = item.findViewById(R.id.view_skill_info_fwjs_indicator_tv);

      nameTV.setText(name);
      contentET.setHint(value);

      // setFilters replaces any filters the EditText had with this single length cap.
      contentET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

      indicateTV.bindEditText(contentET, maxLength);
      // fwjs is written only from this listener, so skillAttrs has no fwjs entry until it first
      // fires.
      indicateTV.setListener((editstr, length) -> {
        skillAttrs.put("fwjs", editstr);
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void addAudioAttr(JSONObject json, GetErUserEditSkillDto skillDto) {
    try {
      // name
      String name = BeanConvertUtil.nullToEmpty(json.getJSONObject("title").getString("text"));

      String yyjs = "";
      // A missing skilldatas object or yyjs key leaves yyjs empty, so the row falls back to the
      // start-record state instead of failing.
      try {
        JSONObject skillData = skillDto.getSkilldatas();
        if (skillData != null) {
          yyjs = skillData.getString("yyjs");
        }
      } catch (Exception ex) {}

      // dynamic add layout
      View item = View.inflate(getActivity(), R.layout.view_skill_info_yyjs_layout, ll_skillAttrInfo);

      // views
      TextView nameTV = item.findViewById(R.id.view_skill_info_yyjs_title_tv);
      LinearLayout ll_start_record = item.findViewById(R.id.view_skill_info_yyjs_start_record_ll);
      RelativeLayout rl_again_record = item.findViewById(R.id.view_skill_info_yyjs_again_record_rl);
      // Kept in a field, and overwritten if a second audio row is built.
      hornImage = item.findViewById(R.id.view_skill_info_yyjs_horn_iv);

      TextView audioTimeTV = item.findViewById(R.id.view_skill_info_yyjs_time_tv);
      LinearLayout ll_again_record = item.findViewById(R.id.view_skill_info_yyjs_again_record_ll);

      nameTV.setText(name);

      // With no recording, only the start-record button is shown; with one, only the re-record
      // panel is shown. In both states the button just shows a toast.
      if (TextUtils.isEmpty(yyjs)) {
        ll_start_record.setVisibility(View.VISIBLE);
        rl_again_record.setVisibility(View.GONE);

        ll_start_record.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            ToastUtils.getInstance().showToast("添加录音");
          }
        });

      } else {
        ll_start_record.setVisibility(View.GONE);
        rl_again_record.setVisibility(View.VISIBLE);

        playRecord(item, hornImage, audioTimeTV, yyjs);

        ll_again_record.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            ToastUtils.getInstance().showToast("重新录音");
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The recording is prepared first to read its duration; the row tap is armed only inside that
   * callback, so taps before preparation do nothing.
   */
  private void playRecord(View ro, ImageView horn, TextView timeTV, String path) {
    audioPlayer = new AudioHelper();
    audioPlayer.playAsync(path, (MediaPlayer.OnPreparedListener) mediaPlayer -> {
      int time = mediaPlayer.getDuration();
      // getDuration gives milliseconds and the division truncates, so 12800 becomes "12s".
      String timeStr = time / 1000 + "s";
      if (timeTV != null)
        timeTV.setText(timeStr);

      if (ro != null) {
        // ro is the container passed in from addAudioAttr, so this finds the first yyjs row in it.
        ro.findViewById(R.id.view_skill_info_yyjs_rl).setOnClickListener(v1 -> {
          if (!playing) {
            startHornAnimation(horn);
            // The completion callback stops the horn only if it is still running, so a stop tap
            // that already reset it is not repeated.
            audioPlayer.play(path, (MediaPlayer.OnCompletionListener) mediaPlayer1 -> {
              if (playing) {
                stopHornAnimation(horn);
              }
            });
          } else {
            stopHornAnimation(horn);
            audioPlayer.stopPlaying();
          }
        });
      }

    });
  }

  /**
   * playing turns true only when the background really is an AnimationDrawable; otherwise the next
   * tap starts playback again instead of stopping it.
   */
  public void startHornAnimation(ImageView soundView) {
    soundView.setBackgroundResource(R.drawable.chat_audio_while_animation_list);
    Drawable background = soundView.getBackground();
    if (background instanceof AnimationDrawable) {
      AnimationDrawable animation = (AnimationDrawable) background;
      animation.start();
      playing = true;
    }
  }

  public void stopHornAnimation(ImageView soundView) {
    Drawable background = soundView.getBackground();
    if (background instanceof AnimationDrawable) {
      AnimationDrawable animation = (AnimationDrawable) background;
      animation.stop();
      soundView.setBackgroundResource(R.drawable.chat_audio_bg3);
    }
    // The flag is cleared even when the background was not animating.
    playing = false;
  }

  private void addSwitchAttr(JSONObject json) {
    try {
      // name
      String name = BeanConvertUtil.nullToEmpty(json.getJSONObject("title").getString("text"));
      // value
      String value = BeanConvertUtil.nullToEmpty(json.getJSONObject("tag").getString("text"));

      // dynamic add layout
      View item = View.inflate(getActivity(), R.layout.view_skill_info_jspd_layout, ll_skillAttrInfo);

      // views
      TextView nameTV = item.findViewById(R.id.view_skill_info_jspd_title_tv);
      TextView tipTV = item.findViewById(R.id.view_skill_info_jspd_tip_tv);
      SwitchButton switchButton = item.findViewById(R.id.view_skill_info_jspd_sb);

      nameTV.setText(name);
      tipTV.setText(value);

      // The answer starts as "2" with the switch on, so jspd is present even if the user never
      // touches it; switching off stores "1".
      skillAttrs.put("jspd", "2");
      switchButton.setChecked(true);
      // The listener is attached after setChecked(true), so that initial call does not trigger it.
      switchButton.setmOnCheckedChangeListener(on -> {
        skillAttrs.put("jspd", on ? "2" : "1");
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stores the presenter in the field that onCreate uses to load attributes, and returns the same
   * instance to createPresenter.
   */
  public NewSkillInfoPresenter initPresenter() {
    this.presenter = new NewSkillInfoPresenter(getActivity());
    return presenter;
  }

  private void initHeader() {

  }

  private void initFooter() {

  }
}
