package com.brirelin.core.type;

import com.brirelin.core.schema.ValidationException;

import java.util.List;

/**
 * <p>Description: A ListType maintains a list of childTypes that can be created,
 * removed, copied and moved at runtime.
 * </p>
 */
public interface ListType extends Type {
    /**
     * Adds the given type to the list.
     */
    public Type add(Type toAdd);

    /**
     * Creates a ListChild at runtime and adds it to the childList.
     */
    public Type addNewChild(Type index);

    /**
     * Removes the given ListChild.
     */
    public void delete(Type toRemove);

    /**
     * Object getter for property editingType.
     */
    public Type getEditingType();

    /**
     * Getter for property list. Returns the all children in a list.
     *
     * @return Value of property list.
     */
    public List getList();

    /**
     * Removes all children from the listType
     */
    public void removeAll(boolean firefixChanged, boolean resetEditingType);

    /**
     * Removes the NoTargetXUIDefinitions of the ChildType but keeps the SchemaElement
     */
    public void removeNoTargetXUIDefinition(Type toRemove);

    /**
     * Setter for property list.
     *
     * @param list New value of property list.
     */
    public void setList(List list);

    /**
     * Pairs with getMinOccurs as the bounds on the number of list children.
     */
    public int getMaxOccurs();

    public int getMinOccurs();

    /**
     * Reports a problem by throwing ValidationException rather than by returning a flag.
     */
    public void checkCardinality(int listChildIndex) throws ValidationException;

    /**
     * Getter for property sortIndexes.
     *
     * @return Value of property sortIndexes.
     */
    public int[] getSortIndexes();

    /**
     * Setter for property sortIndexes.
     *
     * @param sortIndexes New value of property sortIndexes.
     */
    public void setSortIndexes(int[] sortIndexes);


    /**
     * Adds the NoTargetXUIDefinitions of the ChildType
     */
    public void addNoTargetXUIDefinition(Type toAdd);

    /**
     * Adds a new child after the last child of the listType and returns it.
     */
    public Type addNewChild();

    /**
     * Adds a new child at the specified index
     */
    public Type addNewChild(int index);

    public void removeChild(int index);

    public void removeLastChild(boolean firefixttypeChange);

    /**
     * Copy and paste positions are passed as Integer objects, while removeChild, swap and move
     * take int.
     */
    public Type copyChild(Integer toCopy);

    public void copyAndPasteChild(Integer copyIndex, Integer index);

    /**
     * Overloads differ by whether the pasted child comes as an index or a Type and whether a
     * target index is given.
     */
    public void copyAndPasteChild(Type childToPaste, Integer index);

    public void copyAndPasteChild(Type childToPaste);

    public void maintainXUIDefinitions(Type childToPaste);

    /**
     Swaps the position of two childs
     @param index1 Index of a child
     @param index2 Index of a child
     */
    public void swap(int index1, int index2);

    /**
     * Both arguments are child positions, as in swap.
     */
    public void move(int source, int target);

    /**
     * Returns the child at the given position of the list.
     */
    public Type getByIndex(int index);

    /**
     * Copies the given child (with its content) into the clipboard.
     */
    public void copy(Type toCopy);

    /**
     * Adds a copy of the clipboard content as a new child, if it fits this list.
     */
    public void paste();

}
