/*
 * A dialog that cannot be cancelled shows one attention message: a .pdf or .doc URL opens in a
 * WebView through a document viewer, any other URL loads as an image, and the text goes below. A
 * message that needs confirmation shows only the sign button; otherwise only the view button
 * shows. Both buttons report the message id as read to the IAttentionMessageDialog listener, the
 * sign button also reports a signature, and both close the dialog.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Attention.AttentionMessage;
import route.genie.navigator.Model.Attention.AttentionRead;
import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.IAttentionMessageDialog;

public class AttentionMessageDialog extends BaseDialog {

  @BindView(R.id.img_doc)
  protected ImageView img_doc;

  @BindView(R.id.web_doc)
  protected WebView web_doc;

  @BindView(R.id.tv_text)
  protected TextView tv_text;

  @BindView(R.id.btn_view)
  protected Button btn_view;

  @BindView(R.id.btn_sing)
  protected Button btn_sing;

  private Disposable disposable;

  private IAttentionMessageDialog iAttentionMessageDialog;

  public AttentionMessageDialog(final Context context, final AttentionMessage attentionMessage) {
    super(context);
    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    wmlp.gravity = Gravity.CENTER;
    getWindow().setAttributes(wmlp);
    setTitle(null);
    setCancelable(false);
    setOnCancelListener(null);
    View layout = View.inflate(context, R.layout.dialog_attention_message, null);
    ButterKnife.bind(this, layout);
    setUIContent(layout);

    // The match is a substring test anywhere in the URL, so "a.docx" goes to the viewer and
    // "a.png" loads as an image. With a null URL only the WebView is hidden.
    if (attentionMessage.getUrl() != null) {
      if (attentionMessage.getUrl().contains(".pdf") || attentionMessage.getUrl().contains(".doc")) {
        web_doc.loadUrl("https://docs.google.com/viewer?url=" + attentionMessage.getUrl());
      } else {
        web_doc.setVisibility(View.GONE);
        AppHelper.setImageSimple(context, img_doc, attentionMessage.getUrl());
      }
    } else {
      web_doc.setVisibility(View.GONE);
    }

    if (attentionMessage.getText() != null) {
      tv_text.setText(attentionMessage.getText());
    }

    // Exactly one of the two buttons is visible.
    if (attentionMessage.isNeed_confirm()) {
      btn_view.setVisibility(View.GONE);
      btn_sing.setVisibility(View.VISIBLE);
    } else {
      btn_view.setVisibility(View.VISIBLE);
      btn_sing.setVisibility(View.GONE);
    }

    // Built once with this message's id and shared by both click handlers.
    AttentionRead attentionRead = new AttentionRead();
    attentionRead.addMessage(attentionMessage.getId());

    // Clicks within 500 ms of the first are dropped. The dialog closes even when no listener is
    // set.
    disposable =
        RxView.clicks(btn_view)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                o -> {
                  if (iAttentionMessageDialog != null) {
                    iAttentionMessageDialog.onAttentionView(attentionRead);
                  }
                  dismiss();
                },
                Throwable::printStackTrace);

    // The field now holds only this subscription.
    disposable =
        RxView.clicks(btn_sing)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                o -> {
                  // The read report goes out before the sign request.
                  if (iAttentionMessageDialog != null) {
                    iAttentionMessageDialog.onAttentionView(attentionRead);
                    iAttentionMessageDialog.onAttentionSign(attentionMessage.getId());
                  }
                  dismiss();
                },
                Throwable::printStackTrace);

    setContentView(layout);
    getWindow()
        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void dismiss() {
    // Disposes whichever click subscription the field holds.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    super.dismiss();
  }

  @Override
  public void setUIContent(View layout) {
    // Runs from the constructor before any URL loads, so these settings apply to the first page
    // shown.
    web_doc.getSettings().setAllowContentAccess(true);
    web_doc.getSettings().setAllowUniversalAccessFromFileURLs(true);
    web_doc.getSettings().setJavaScriptEnabled(true);
    web_doc.setWebChromeClient(new WebChromeClient());
  }

  /**
   * Without a listener, clicks only close the dialog.
   */
  public void setOnIAttentionMessageDialogListener(IAttentionMessageDialog changeWayPointListener) {
    this.iAttentionMessageDialog = changeWayPointListener;
  }
}
