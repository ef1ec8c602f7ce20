package com.app.libs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the city tree: serviceResponse is the root whose children are the cities, their children
 * the schools and theirs the classes. Read with Gson.
 */
public class CityMessageBean {

    /**
     * Gson fills private fields by name, so renaming a field changes the key it reads. Null if the
     * reply lacks it.
     */
    private ServiceResponseBean serviceResponse;

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    public static class ServiceResponseBean {
        /**
         * The cities. At every level the children list is null where the reply omits it, so check
         * each level before iterating.
         */
        private List<ChildrenBeanXX> children;

        public List<ChildrenBeanXX> getChildren() {
            return children;
        }

        /**
         * A city.
         */
        public static class ChildrenBeanXX {
            private String name;
            private List<ChildrenBeanX> children;

            public String getName() {
                return name;
            }

            public List<ChildrenBeanX> getChildren() {
                return children;
            }

            /**
             * A school.
             */
            public static class ChildrenBeanX {
                /**
                 * Schools and classes carry int ids; cities carry none.
                 */
                private int id;
                private String name;
                private List<ChildrenBean> children;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<ChildrenBean> getChildren() {
                    return children;
                }

                /**
                 * A class; passed between screens as a Serializable extra.
                 */
                public static class ChildrenBean implements Serializable {
                    private int id;
                    private String name;

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
