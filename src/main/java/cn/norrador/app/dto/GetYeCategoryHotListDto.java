package cn.norrador.app.dto;

/**
 * A category group with its categories (node), as the category list reply gives them; adds the
 * group's id to GetAllCategoryListDto.
 */
public class GetYeCategoryHotListDto extends GetAllCategoryListDto {
    private String id;

    public String getId() {
        return id;
    }
}
