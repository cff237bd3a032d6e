package route.genie.navigator.UI.Dialogs.Interface;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Questionnaire.QuestionnaireResponse;

/**
 * Implementation for QuestionnaireDialog interface
 */

public interface IQuestionnaireDialog {
  /**
   * Method onQuestionnaireComplete to get result of completing questionnaire
   * @param order - current order
   * @param questionnaireResponse - result of completing questionnaire
   */
  void onQuestionnaireComplete(Order order, QuestionnaireResponse questionnaireResponse);
}
