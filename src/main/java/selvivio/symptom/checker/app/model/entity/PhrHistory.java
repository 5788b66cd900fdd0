package selvivio.symptom.checker.app.model.entity;

import selvivio.symptom.checker.app.model.entity.disease.Disease;

/**
 * A diagnosis kept on the device for a member (SelvivioDataSource's history rows).
 */
public class PhrHistory {

	private long id;
	private Disease disease;
	private String addedDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Disease getDisease() {
		return disease;
	}

	public void setDisease(Disease disease) {
		this.disease = disease;
	}

	public String getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}
}
