package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

import item.QaOption;

/** A question from the other side with the options to answer it. */
public class QuestionAttachment implements MsgAttachment {
    private final String question;
    private final List<QaOption> options;

    public QuestionAttachment(String question, List<QaOption> options) {
        this.question = question;
        this.options = options;
    }

    public String getQuestion() {
        return question;
    }

    public List<QaOption> getOptions() {
        return options;
    }
}
