package com.brirelin.core.rule;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

/**
 *
 * This class includes the logic to determine if a node concerns another node. This check includes the evaluation of the
 * scope definition of a rule and possible related references.
 */
public class ScopeChecker {


    /**
     * @param scope the scope Definition
     * @param source the source-node of the rule
     * @param target the node to check
     * @param condition the rule condition expression
     *
     * @return true if the target is concerned by the scope
     */
    public static boolean doesConcern(String scope, Type source, Type target, ConditionExpression condition) {

        // A null or unrecognised scope concerns nothing.
        if (scope != null) {

            if (scope.equals("all")) {
                return true;

            } else if (scope.equals("sourceOnly")) {
                if (source == target) {
                    return true;
                }

            } else if (scope.startsWith("source")) {

                //the source itself
                if (source == target) {
                    // Any scope that starts with "source" matches the source itself.
                    return true;
                }

                //all referenced types
                if (scope.equals("sourceAndReferencedNodes")) {
                    // Referenced nodes are decided by the condition, so without a condition only
                    // the source matches.
                    if (condition != null && condition.doesConcern(target)) {
                        return true;
                    }
                }

                if (scope.equals("sourceAndAllDescendants")) {
                    // isDerivedFrom serves as the descendant test here.
                    if (target.isDerivedFrom(source)) {
                        return true;
                    }
                }

                if (scope.equals("sourceAndDirectDescendants")) {
                    // Returns directly, so a failed direct check is final for this scope.
                    return checkDirectDescendants(source, target);
                }
            } else {

                //all descendants
                if (scope.equals("allDescendants")) {
                    // The plain descendant scopes match the source only if isDerivedFrom reports
                    // it.
                    if (target.isDerivedFrom(source)) {
                        return true;
                    }
                }

                //direct descendants
                if (scope.equals("directDescendants")) {
                    return checkDirectDescendants(source, target);
                }
            }
        }

        return false;
    }

    /**
     * @param source
     * @param target
     *
     * @return checks if source has a direct relation to target. The target is a 'direct' member of the source - in case
     *         of a listNode the node must be in the list.
     */
    private static boolean checkDirectDescendants(Type source, Type target) {
        // A source that is neither a list nor a composite has no members, so only the list-parent
        // check below can succeed.
        List composites = new Vector();

        if (source.isList()) {
            composites = ((ListType)source).getList();
        } else if (source.isComposite()) {
            composites = ((CompositeType)source).getComposites();
        }

        //a target whose parent is the source list but which is not contained in that list counts as direct
        Type targetParent = target.getParent();
        // The parent is compared to the source by reference.
        if (targetParent != null && targetParent.isList() && targetParent == source) {
            if (!((ListType)target.getParent()).getList().contains(target)) {
                return true;
            }
        }

        // List.contains matches by equals().
        return composites.contains(target);
    }
}
