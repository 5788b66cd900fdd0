/*
 * Holds a question's text and its answers in display order. The answer list is created empty and
 * handed out without copying, so callers such as ListController add to it in place.
 */
package selvivio.symptom.checker.app.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question of a Symptom; isMultiple tells check boxes (several answers) from radio buttons.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Boxed and starting false, so a question never set up shows radio buttons.
	 */
	private Boolean isMultiple = false;
	private String questionBody;
	private ArrayList<Answer> answers = new ArrayList<Answer>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Boolean getIsMultiple() {
		return isMultiple;
	}

	public void setIsMultiple(Boolean isMultiple) {
		this.isMultiple = isMultiple;
	}

	public String getQuestionBody() {
		return questionBody;
	}

	public void setQuestionBody(String questionBody) {
		this.questionBody = questionBody;
	}

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<Answer> answers) {
		this.answers = answers;
	}
}
