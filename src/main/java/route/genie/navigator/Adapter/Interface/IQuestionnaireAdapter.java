/*
 * Single callback that asks for a signature for the given Question.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Questionnaire.Question;

public interface IQuestionnaireAdapter {
    void onSignature(Question question);
}
