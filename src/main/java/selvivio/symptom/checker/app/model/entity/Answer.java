/*
 * Serializable because a Question holds its answers in a list and is itself Serializable.
 */
package selvivio.symptom.checker.app.model.entity;

import java.io.Serializable;

/**
 * One answer of a Question; selected keeps whether the user ticked it.
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id 0 marks the "other" answer that ListController appends to a question lacking one, as
	 * AnswerRulesTest checks.
	 */
	private int id;
	private String answerBody;
	/**
	 * Shown under the answer's row; AnswerRulesTest reads it from the warrningHintTV view.
	 */
	private String warning;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswerBody() {
		return answerBody;
	}

	public void setAnswerBody(String answerBody) {
		this.answerBody = answerBody;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
