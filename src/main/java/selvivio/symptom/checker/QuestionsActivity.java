/*
 * Walks the user through the questions of one symptom, one at a time, in a list whose header shows
 * the question text and whose rows are the answers. The symptom comes from the intent extra
 * "symptom", and questionPos is the index into its question list. Next, previous and the back key
 * move that index, and each move rebuilds the list adapter through showData. Past the last
 * question, or on an explicit finish, it opens SelectedSymptomsListActivity and closes itself.
 */
package selvivio.symptom.checker;

import selvivio.symptom.checker.app.adapter.QuestionsCheckBoxAdapter;
import selvivio.symptom.checker.app.adapter.QuestionsRadioButtonAdapter;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class QuestionsActivity extends Activity {

    private ListView answersList = null;
    private TextView selectedSymptomNameTV = null;
    private Button nextB = null, previousB = null;
    private View header = null;
    private LayoutInflater inflater = null;
    private TextView questionBodyTV = null;
    private int questionPos = 0;
    private Symptom symptom = new Symptom();
    private QuestionsCheckBoxAdapter questionsAdapter = null;
    private QuestionsRadioButtonAdapter questionsRadioButtonAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_view);
        // setReferences must run first because addHeader uses the inflater it sets. showData needs
        // the header's question TextView, so the header is in place before the first adapter is
        // set.
        setReferences();
        addHeader();

        symptom = (Symptom)getIntent().getSerializableExtra("symptom");
        showData(questionPos);
        //title bar header
        TextView header = (TextView)findViewById(R.id.title_bar_text);
        header.setText(getString(R.string.answering));

        // questionPos is still 0 here, so previous starts hidden.
        if (questionPos == 0) {
            previousB.setVisibility(View.INVISIBLE);
        }

        // A fixed prefix is put before the symptom's Arabic name.
        selectedSymptomNameTV.setText("بال"+symptom.getArabicName());
    }

    private void setReferences() {
        answersList = (ListView) findViewById(R.id.answerList);
        selectedSymptomNameTV = (TextView) findViewById(R.id.selectedSymptomNameTV);
        nextB = (Button) findViewById(R.id.nextB);
        previousB = (Button) findViewById(R.id.previousB);
        inflater = QuestionsActivity.this.getLayoutInflater();
        questionsAdapter = null;
        questionsRadioButtonAdapter = null;
    }

    public void goToNext(View view) {
        previousB.setVisibility(View.VISIBLE);
        // Example with three questions: at index 2, next gives 3, which is not below size 3, so
        // the user leaves for the selected symptoms list.
        questionPos++;

        if (questionPos < symptom.getQuestions().size()) {
            showData(questionPos);
        } else {
            nextB.setEnabled(false);
            nextB.setFocusable(false);
            finish(null);
        }
    }

    public void finish(View v) {
        Intent i = new Intent(QuestionsActivity.this, SelectedSymptomsListActivity.class);
        // Clear-top brings an existing list screen forward instead of stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        QuestionsActivity.this.startActivity(i);
        this.finish();

    }

    public void goToPrevious(View v) {
        questionPos--;
        // If the index drops below 0 the shown question is left unchanged.
        if (questionPos >= 0) {
            showData(questionPos);
            if (questionPos == 0) {
                previousB.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showData(int pos) {
        showQuestionBody(questionPos);

        // Multiple-answer questions get check boxes and single-answer ones get radio buttons. Both
        // adapters receive the symptom id and question index along with the answers.
        if (symptom.getQuestions().get(pos).getIsMultiple()) {
            questionsAdapter = new QuestionsCheckBoxAdapter(this,
                    R.layout.question_view,
                    symptom.getQuestions().get(pos).getAnswers(), symptom.getId(), pos);
            answersList.setAdapter(questionsAdapter);
            questionsAdapter.notifyDataSetChanged();
        } else {
            questionsRadioButtonAdapter = new QuestionsRadioButtonAdapter(this,
                    R.layout.question_view,
                    symptom.getQuestions().get(pos).getAnswers(), symptom.getId(), pos);
            answersList.setAdapter(questionsRadioButtonAdapter);
            questionsRadioButtonAdapter.notifyDataSetChanged();

        }
    }


    private void addHeader() {
        header = inflater.inflate(R.layout.question_row_view, (ViewGroup) findViewById(R.id.questionBodyLL));
        setReferencesToHeader(header);
        // Passing false makes the header row unselectable, so taps land only on answers.
        answersList.addHeaderView(header, null, false);
    }

    private void setReferencesToHeader(View header) {
        questionBodyTV = (TextView) header.findViewById(R.id.questionBodyTV);
    }

    private void showQuestionBody(int index) {
        // The question text is trimmed and an Arabic question mark is appended.
        questionBodyTV.setText(symptom.getQuestions().get(index).getQuestionBody().trim() + "؟");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {


            // Back steps to the previous question until the first, then closes without opening the
            // list. Returning true keeps the default back handling from also running.
            if (questionPos > 0) {

                goToPrevious(null);
            } else {
                finish();
            }

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }
}//end of class
