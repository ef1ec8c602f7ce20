/*
 * Builds a tree of named nodes from nested JSON. Each node parses its own "childNodes" array
 * recursively, so one constructor call on the root reads the whole tree. The expanded flag is view
 * state kept outside the JSON, and isHasChildren tells leaves from branches.
 */
package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodeModle extends BaseModle {
    private int nodeId;
    private String nodeName;
    /**
     * Copied from the JSON, not derived from the node's depth in the tree.
     */
    private int level;
    private String nodeType;
    private NodeModle[] childNodes;
    private boolean isExpanded;
    public String getNodeType() {
        return nodeType;
    }
    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
    public NodeModle() {
    }
    /**
     * A missing (null) array and an empty one both count as a leaf.
     */
    public boolean isHasChildren() {
        if(childNodes == null || childNodes.length == 0) {
            return false;
        } else {
            return true;
        }
    }
    public boolean isExpanded() {
        return isExpanded;
    }


    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public NodeModle(JSONObject jsonObject) {
        setNodeId(jsonObject.optInt("nodeId"));
        setNodeName(jsonObject.optString("nodeName"));
        setLevel(jsonObject.optInt("level"));
        setNodeType(jsonObject.optString("nodeType"));
        // optJSONArray returns null for a missing key, which leaves childNodes null. Each array
        // entry is expected to be a JSON object, since the recursive constructor reads it
        // directly.
        JSONArray jsonArray = jsonObject.optJSONArray("childNodes");
        if(jsonArray != null) {
            int len = jsonArray.length();
            childNodes =  new NodeModle[len];
            // Recursion depth follows the JSON nesting depth, and children keep the array's order.
            for(int i = 0 ; i < len ; i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                NodeModle nodeModle = new NodeModle(jsonObj);
                childNodes[i] = nodeModle;
            }
            setChildNodes(childNodes);
        }
    }
    public int getNodeId() {
        return nodeId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNodeName() {
        return nodeName;
    }

    public NodeModle[] getChildNodes() {
        return childNodes;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setChildNodes(NodeModle[] childNodes) {
        this.childNodes = childNodes;
    }
}
