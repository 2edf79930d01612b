package com.branerix.mscm.shell.validators;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.annotations.NotEmpty;
import com.branerix.mscm.shell.annotations.NotNull;
import com.branerix.mscm.shell.annotations.URL;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.utilities.CommonUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates a bean by the annotations on its fields (@NotNull, @NotEmpty, @URL), then by the
 * rules of the subclass. The errors are string resource ids, in the order they were found:
 * missing values first, then bad URLs, then the subclass's errors.
 *
 * @param <T> the type of the bean
 */
public abstract class BeanValidator<T> {

    protected T bean;

    private List<Integer> errors = new ArrayList<Integer>();

    private List<String> failures = new ArrayList<String>();

    public BeanValidator(T bean) {
        this.bean = bean;
    }

    /**
     * Checks the bean.
     *
     * @throws ValidationException when any check failed; the errors are in getErrors()
     */
    public void validate() throws ValidationException {
        errors.clear();
        failures.clear();

        Field[] fields = bean.getClass().getDeclaredFields();

        // Missing values
        for (Field field : fields) {
            Object value = getValue(field);
            if ((field.isAnnotationPresent(NotNull.class) && value == null)
                    || (field.isAnnotationPresent(NotEmpty.class) && "".equals(value))) {
                addError(R.string.message_required_fields, field.getName() + " is required");
            }
        }

        // Bad URLs
        for (Field field : fields) {
            Object value = getValue(field);
            if (field.isAnnotationPresent(URL.class) && value instanceof String
                    && CommonUtility.isNotEmpty((String) value)
                    && !CommonUtility.isValidURL((String) value)) {
                addError(R.string.message_enter_valid_url, field.getName() + " is not a valid URL");
            }
        }

        validateRules();

        if (!errors.isEmpty()) {
            throw new ValidationException("Validation failed: " + failures);
        }
    }

    /**
     * The checks of the subclass, beside the annotations. Report each with addError.
     */
    protected abstract void validateRules();

    /**
     * Records an error.
     *
     * @param messageId string resource id shown to the user
     * @param failure what failed, for the exception message
     */
    protected void addError(int messageId, String failure) {
        if (!errors.contains(messageId)) {
            errors.add(messageId);
        }
        failures.add(failure);
    }

    /**
     * @return the string resource ids of the errors found by the last validate()
     */
    public List<Integer> getErrors() {
        return errors;
    }

    private Object getValue(Field field) {
        try {
            field.setAccessible(true);
            return field.get(bean);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
