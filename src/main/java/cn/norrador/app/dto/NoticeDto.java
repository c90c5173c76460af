package cn.norrador.app.dto;

/**
 * Pushed notice; the home ticker shows its title.
 */
public class NoticeDto {

    private String title;

    public String getTitle() {
        return title;
    }
}
