package unnamed;

/**
 * 请求参数名值对
 * 
 */
public class NameValue {
    
    /**
     * 参数名称
     */
    private String name;
    
    /**
     * 参数值
     */
    private String value;

    /**
     * Get the name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name
     * 
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the value
     * 
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
