/*
 * Holds one question entry: id, question text, header image, collection and answer counts, and
 * three flag values, all as Strings behind plain accessors.
 */
package growing.model;

/**
 * 我的提问Bean
 */
public class MyQuestionModel {

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    private String id;

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    private String question;

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    private String headerImg;

    /**
     * collectionNum and answerNum are Strings, not ints. Doing arithmetic on them needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    private String collectionNum;

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    private String answerNum;

    /**
     * isHaveExpert, isAnonymous and isMy are String flags rather than booleans and stay null until
     * set, so compare them with equals on a known value.
     */
    public void setIsHaveExpert(String isHaveExpert) {
        this.isHaveExpert = isHaveExpert;
    }

    public String getIsHaveExpert() {
        return isHaveExpert;
    }

    private String isHaveExpert;


    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    private String isAnonymous;


    public String getIsMy() {
        return isMy;
    }

    public void setIsMy(String isMy) {
        this.isMy = isMy;
    }

    private String isMy;
}
