/*
 * Shows each quiz question after it has been answered: its number out of the total, its title, and
 * its answers marked correct, wrong or unselected. The chosen answers run parallel to the question
 * list, so entry i is the answer picked for question i, and setItems replaces both lists together.
 * Rows are reused through a holder. Each row's answer container only grows, to fit the most
 * answers it has shown, and children it does not need are hidden.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevia.common.adapter.AbstractAdapter;
import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzQuestion;
import com.sollevia.m6info.widget.FontTextView;

import fr.m6.m6info.R;

import java.util.List;

public class QuizzQuestionsResultAdapter extends AbstractAdapter<QuizzQuestion> {

    /**
     * Number of answer views inflated in advance for each new row. A question with more answers
     * gets extra views added when it is bound.
     */
    private static final int DEFAULT_ANSWER_COUNT = 3;

    /**
     * getView reads mAnswers.get(i) for every question position, so this list needs at least as
     * many entries as there are questions.
     */
    private List<QuizzAnswer> mAnswers;

    private static class ViewHolder {
        FontTextView questionNumber;
        TextView questionTitle;
        LinearLayout questionAnswers;
    }

    public QuizzQuestionsResultAdapter(Context context, List<QuizzQuestion> items, List<QuizzAnswer> answers) {
        super(context, items);
        mAnswers = answers;
    }

    /**
     * The answers are replaced before the questions, so they are already in place when
     * super.setItems swaps the question list.
     */
    public void setItems(List<QuizzQuestion> items, List<QuizzAnswer> answers) {
        mAnswers = answers;
        super.setItems(items);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = getLayoutInflater().inflate(R.layout.quizz_question_result_item, viewGroup, false);

            viewHolder.questionAnswers = (LinearLayout) view.findViewById(R.id.quizz_answer_layout);
            viewHolder.questionNumber = (FontTextView) view.findViewById(R.id.quizz_question_number);
            viewHolder.questionTitle = (TextView) view.findViewById(R.id.quizz_question);

            view.setTag(viewHolder);

            for (int j = 0; j < DEFAULT_ANSWER_COUNT; j ++) {
                viewHolder.questionAnswers.addView(getLayoutInflater().inflate(R.layout.quizz_answer_result_item, viewGroup, false));
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        QuizzQuestion quizzQuestion = getItem(i);
        final QuizzAnswer chosenAnswer = mAnswers.get(i);

        // The total-count text is built once and used twice: inside the number label, and as the
        // part of that label drawn in the accent colour.
        String questionCount = getContext().getString(R.string.quizz_question_count, getCount());
        String questionNumber = getContext().getString(R.string.quizz_question_number, (i + 1), questionCount);

        viewHolder.questionNumber.setColoredText(questionNumber, getContext().getResources().getColor(R.color.quizz_accent_color), questionCount);

        viewHolder.questionTitle.setText(quizzQuestion.getTitle());

        // A recycled row may hold fewer answer views than this question needs. For example, 3
        // views and 5 answers adds 2 views. Views are never removed.
        if (viewHolder.questionAnswers.getChildCount() < quizzQuestion.getAnswers().size()) {
            int missingAnswers = quizzQuestion.getAnswers().size() - viewHolder.questionAnswers.getChildCount();
            for (int j = 0; j < missingAnswers; j++) {
                viewHolder.questionAnswers.addView(getLayoutInflater().inflate(R.layout.quizz_answer_result_item, viewGroup, false));
            }
        }

        // Answer views beyond this question's answer count are set to GONE, so 5 views for a
        // 3-answer question hide the last 2. Views that are used are made VISIBLE again, because a
        // recycled row may have hidden them.
        for (int j = 0; j < viewHolder.questionAnswers.getChildCount(); j++) {
            TextView answer = (TextView) viewHolder.questionAnswers.getChildAt(j);
            if (j < quizzQuestion.getAnswers().size()) {
                final QuizzAnswer quizzAnswer = quizzQuestion.getAnswers().get(j);
                answer.setText(quizzAnswer.getTitle());
                answer.setVisibility(View.VISIBLE);

                int answerImage = R.drawable.ic_unselected_answer;

                // The valid answer always gets the correct icon, whether or not it was chosen. A
                // chosen answer that is not valid gets the wrong icon, and every other answer gets
                // the unselected icon.
                if (quizzAnswer.getId() == quizzQuestion.getValidAnswerId()) {
                    answerImage = R.drawable.ic_correct_answer;
                } else {
                    if (quizzAnswer.equals(chosenAnswer)) {
                        answerImage = R.drawable.ic_wrong_answer;
                    }
                }

                // Sets only the left drawable; a 0 leaves the other sides empty.
                answer.setCompoundDrawablesWithIntrinsicBounds(answerImage, 0, 0, 0);
            } else {
                answer.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
