/*
 * Grades a student's stored answer to one question without a server round trip. evaluateAnswer
 * picks a checker by question.type and collects the expected answer values. It then fills an
 * OMBookCheckAnswerResponse with a correct, incorrect or survey status and the score, passes it to
 * the listener, and returns the result. The private checkers only read Option fields
 * (student_answer, answer, text, index, oid) and never change them. resetStudentAnswer clears and
 * persists an option set so the question can be answered again.
 */
package com.galdavia.lms.offline.manager

import android.text.TextUtils
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.QuestionType
import com.galdavia.lms.db.Option
import com.galdavia.lms.db.Question
import com.galdavia.lms.offline.listener.QuestionEvaluationListener
import com.galdavia.network.model.response.OMBookCheckAnswerResponse
import com.galdavia.uimodule.util.UIUtils
import com.galdavia.util.SMALog

/**
 * Holds one question and the listener that receives its evaluation result; the same instance can
 * evaluate the question repeatedly.
 */
class OfflineQuestionEvaluationManager(
    val activity: BaseActivity,
    val question: Question,
    val listener: QuestionEvaluationListener
) {

    /**
     * Returns true only when the type-specific checker accepts the answer. A type that no branch
     * matches, survey questions included, keeps status false and sends an empty answer list. The
     * listener is always called before the return.
     */
    fun evaluateAnswer(options: List<Option>): Boolean {
        var status = false
        val correctSelectedAnswer = arrayListOf<String>()
        when {
            question.type == QuestionType.MULTIPLE_ANSWER.type || question.type == QuestionType.MULTIPLE_CHOICE.type -> {
                status = evaluateMultipleQuestion(options)
                for (option in options) {
                    // Answer "true" (any case) marks a correct option, so the list holds the texts
                    // of the correct options, not the ones the student picked.
                    if (option.answer.equals("true", true)) {
                        correctSelectedAnswer.add(option.text)
                    }
                }
            }
            question.type == QuestionType.TRUE_FALSE.type -> {
                status = evaluateTrueFalseQuestion(options)
                val length = options.size
                for (i in 0 until length) {
                    if ((options[i].answer).equals("true", true)) {
                        correctSelectedAnswer.add(options[i].text)
                    }
                }
            }
            // For numeric questions each option's text holds the target value, so every text is
            // reported.
            question.type == QuestionType.NUMERICAL.type -> {
                status = evaluateNumbringQuestion(options)
                for (option in options) {
                    correctSelectedAnswer.add(option.text)
                }
            }
            question.type == QuestionType.BLANKS.type -> {
                status = evaluateBlankQuestion(options)
                for (option in options) {
                    correctSelectedAnswer.add(option.text)
                }
            }
            // Reports the option texts in ascending index order, whatever order the list arrives
            // in.
            question.type == QuestionType.ORDER.type -> {
                status = evaluateOrderingQuestion(options)
                for (option in options.sortedBy { it.index }) {
                    correctSelectedAnswer.add(option.text)
                }
            }
            question.type == QuestionType.MATCH.type -> {
                status = evaluateMatchTheFowlQuestion(options)
                for (option in options) {
                    // Matching reports the answer field rather than the text.
                    correctSelectedAnswer.add(option.answer)
                }
            }
        }


        val resp = OMBookCheckAnswerResponse()
        // Status is 1 whether the answer was right or wrong; correctness travels in is_evaluated
        // and answer_type.
        resp.status = 1
        resp.type = question.type
        resp.answer = correctSelectedAnswer

        // Checked before status, so a survey gets full marks and an empty answer_type whatever its
        // checker returned.
        if (question.type == QuestionType.SURVEY_QUESTION.type) {
            resp.is_evaluated = Question.AnswerIntType.SERVEY_EVALUATION.type
            resp.answer_type = ""
            resp.score = question.marks
            resp.max_score = question.maxscore
        } else if (status) {
            val enum = Question.AnswerIntType.CORRECT
            resp.is_evaluated = enum.type
            resp.answer_type = UIUtils.capitalize(enum.name)
            resp.score = question.marks
            resp.max_score = question.maxscore
        } else {
            val enum = Question.AnswerIntType.INCORRECT
            resp.is_evaluated = enum.type
            resp.answer_type = UIUtils.capitalize(enum.name)
        }

        listener.onEvaluate(resp)
        return status
    }


    /**
     * This function evaluate the multiple questions
     */
    private fun evaluateMultipleQuestion(optionList: List<Option>): Boolean {
        // Counts the correct options (correctCount), the options the student ticked (selectedAns)
        // and the ticked options that are correct (selectedAnsCorrect).
        var correctCount = 0
        var selectedAns = 0
        var selectedAnsCorrect = 0
        val length: Int = optionList.size
        for (i in 0 until length) {
            val option: Option = optionList[i]
            if (option.answer.equals("true", true))
                correctCount += 1


            // Both sides must equal "true" ignoring case, so this counts ticked options that are
            // also correct.
            if ((!TextUtils.isEmpty(option.student_answer)) && ("true".equals(option.student_answer, true))
                &&  (option.student_answer.equals(option.answer, true))
            )
                selectedAnsCorrect +=1

            if ((!TextUtils.isEmpty(option.student_answer)) && ("true".equals(option.student_answer, true)))
            selectedAns +=1
        }
        // Extra ticks always fail, and every correct option must be ticked. Example: with 2
        // correct options, ticking both plus one wrong option gives 3 > 2, so false; ticking one
        // correct option gives 1 ≠ 2, so false.
        return when {
            (selectedAns > correctCount) -> false
            (correctCount == selectedAnsCorrect) -> true
            else -> false
        }
    }


    /**
     * This function evaluate the blank questions
     */
    private fun evaluateBlankQuestion(optionList: List<Option>): Boolean {
        // Each blank's expected text is held in option.text, and the comparison ignores case.
        var selectedAnsCorrect = 0
        val length = optionList.size
        for (i in 0 until length) {
            val option = optionList[i]
            if (!TextUtils.isEmpty(option.student_answer) && option.text.toString()
                    .equals(option.student_answer, true)
            ) {
                selectedAnsCorrect += 1
            }
        }
        // Every blank must match, and an empty option list counts as correct (0 == 0).
        return selectedAnsCorrect == optionList.size
    }

    /**
     * Returns true as soon as any option has a non-empty student_answer equal to its answer
     * ignoring case; otherwise false.
     */
    private fun evaluateTrueFalseQuestion(optionList: List<Option>): Boolean {
        var isCorrect = false
        val length = optionList.size
        for (i in 0 until length) {
            val option = optionList[i]
            if (!TextUtils.isEmpty(option.student_answer) && (option.student_answer.equals(option.answer, true) )) {
                isCorrect = true
                break
            }
        }

        return isCorrect
    }

    /**
     * This function evaluate the numbring questions
     */
    private fun evaluateNumbringQuestion(optionList: List<Option>): Boolean {
        // Option.text is the target value and option.answer the allowed tolerance either side. The
        // first option whose range holds the student's value makes the answer correct.
        try {
            val length: Int = optionList.size
            for (i in 0 until length) {
                val option = optionList[i]
                if (!TextUtils.isEmpty(option.student_answer) && !TextUtils.isEmpty(option.answer) && !TextUtils.isEmpty(option.text)) {
                    // A non-numeric student answer becomes null and that option is skipped. A
                    // non-numeric text or tolerance throws instead, and the catch returns false.
                    val answer = option.student_answer.toFloatOrNull()
                    val tolerance = option.answer.toFloat()
                    val max = (option.text.toFloat()) + tolerance
                    val min = (option.text.toFloat()) - tolerance
                    // The two checks together test min ≤ answer ≤ max, with both ends included.
                    // Example: text 10, tolerance 0.5 gives 9.5..10.5, so 10.3 passes and 9.4
                    // fails.
                    if (answer != null && ((((option.text.toFloat()) <= answer) && max >= answer)
                                || ((option.text.toFloat() >= answer) && min <= answer))
                    ) {
                        return true
                    }

                }

            }

        } catch (e: Exception) {
            SMALog.e(e)
        }
        return false
    }

    /**
     * This function evaluate the Match the fowl questions
     */
    private fun evaluateMatchTheFowlQuestion(optionList: List<Option>): Boolean {
        // Each option is correct when the student_answer stored on it equals that option's own oid
        // as a string.
        var selectedAnsCorrect = 0
        val length: Int = optionList.size
        for (i in 0 until length) {
            val option: Option = optionList[i]
            if (!TextUtils.isEmpty(option.student_answer) && (option.oid.toString() == option.student_answer)) selectedAnsCorrect += 1
        }
        // All options must match, and an empty list counts as correct.
        return selectedAnsCorrect == optionList.size
    }

    /**
     * Passes when the options' index values, read in list order, never decrease. Equal neighbours
     * are allowed, and the comparison starts from 0, so a negative first index fails. Example:
     * 1,2,2,3 passes; 1,3,2 fails at 2. An empty list passes.
     */
    private fun evaluateOrderingQuestion(optionList: List<Option>): Boolean {
        var prev = 0
        var currentStudentAnswer: Int
        var isAscending = true

        for (option in optionList) {
            currentStudentAnswer = option.index
            if (prev > currentStudentAnswer) {
                isAscending = false
                break
            }
            prev = currentStudentAnswer
        }
        return isAscending
    }

    /**
     * Works on the question passed in, not the one held by the manager.
     */
    fun resetStudentAnswer(options: List<Option>, question: Question) {
        val length: Int = options.size
        for (i in 0 until length) {
            val option: Option = options[i]
            // An empty string is the "no answer" value, which every checker above skips through
            // TextUtils.isEmpty.
            option.student_answer = ""
            option.save()
        }

        // Marks the question as due again so it can be re-attempted, then persists it.
        question.is_evaluated = Question.AnswerIntType.DUE.type
        question.save()
    }


}
