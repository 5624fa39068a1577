/*
 * Routes Realm's per-class operations for ten fixed model classes, among them Airport, Runway and
 * Currency, to static methods on each class's proxy. Each routing method resolves a model class,
 * either from its class argument or from the object it receives, then walks a chain of
 * Class.equals tests: the first match delegates, and a class matching none reaches a thrown
 * exception from getMissingProxyClassException. Shared state is the unmodifiable MODEL_CLASSES
 * set, built once at class load, and the BaseRealm object context that newInstance fills and
 * clears around proxy construction. The collection inserts route by their first element and share
 * one cache.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared package-private and annotated as a RealmModule. Each override below except
 * getModelClasses, getExpectedObjectSchemaInfoMap and transformerApplied repeats the same
 * ten-branch class chain, so the branch lists must stay in step with MODEL_CLASSES and with one
 * another.
 */
@RealmModule
class PublicDataModuleMediator extends RealmProxyMediator {

    /**
     * Holds exactly the ten model classes this mediator can route. Adding a class here without
     * adding a branch to each chain below would let getModelClasses report a class that those
     * methods then reject with the missing-proxy exception.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 10 equals the number of entries. Because this is a HashSet, iterating
        // the final set follows hash order, not the order of the add calls below.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(10);
        // Each class literal added here has a matching branch in every dispatch chain below and a
        // proxy class in io.realm whose name ends in the model's name plus RealmProxy. For
        // example, Runway pairs with the class ending in models_RunwayRealmProxy.
        modelClasses.add(com.lorvenix.flitebook.realm.models.AirlineFleet.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Airport.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Runway.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Tailsign.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.CrewFunction.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Airline.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Country.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.AircraftType.class);
        modelClasses.add(com.lorvenix.flitebook.realm.models.Currency.class);
        // Wraps the local set read-only, and no other reference to the mutable set leaves the
        // static block, so MODEL_CLASSES cannot change after class loading. Callers of
        // getModelClasses get UnsupportedOperationException if they try to add or remove.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new HashMap on every call rather than keeping one, so a caller that modifies the
     * returned map does not affect later calls. Its keys are the same ten classes as
     * MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 10 matches the ten put calls below.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(10);
        // Each value comes from the proxy's static getExpectedObjectSchemaInfo, so the description
        // of a model's fields is kept with its proxy, not in this class.
        infoMap.put(com.lorvenix.flitebook.realm.models.AirlineFleet.class, io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class, io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Airport.class, io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Runway.class, io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Tailsign.class, io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.CrewFunction.class, io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Airline.class, io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Country.class, io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.AircraftType.class, io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.lorvenix.flitebook.realm.models.Currency.class, io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column info for one model class by asking that class's proxy to build it from
     * the supplied schemaInfo. Nothing is cached here, so each call delegates anew.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any branch, so whatever it enforces about clazz also applies to
        // classes that would otherwise reach the throw at the end.
        checkClass(clazz);

        // Class.equals is identity, so only the exact model class matches. Passing the runtime
        // class of a managed object, which is a proxy class, matches no branch here and ends at
        // the throw.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createColumnInfo(schemaInfo);
        }
        // The order of the tests does not change any result, since each class equals only itself.
        // It only decides how many comparisons run: at most ten.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            return io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the ten classes. The exception is obtained from
        // getMissingProxyClassException and raised by this throw statement.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Maps each model class to a string literal equal to its simple class name. Because the
     * strings are literals, renaming a model class without updating its literal here would make
     * the two disagree.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Same check as in createColumnInfo, done before the chain.
        checkClass(clazz);

        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            return "AirlineFleet";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            return "AirlineAircraftSubtype";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            return "Airport";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            return "Runway";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            return "Tailsign";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            return "CrewFunction";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            return "Airline";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            return "Country";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            return "AircraftType";
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            return "Currency";
        }
        // There is no fallback name for unknown classes: anything outside the ten is rejected
        // rather than given a derived name such as clazz.getSimpleName().
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates an object of the requested model class by constructing its proxy while the shared
     * BaseRealm object context holds the realm, row, column info, default-value flag and excluded
     * field names. The context is set first and cleared last, whatever the outcome.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched once and used for both set and clear, so the context object that is filled is
        // the same one emptied in the finally block.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Set before checkClass and before any branch. The proxies are built with no-argument
            // constructors, so these arguments are never passed to them as parameters; the context
            // is their only route here. Casting baseRealm to BaseRealm throws ClassCastException
            // for any other type, and that cast also runs inside the try.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Placed inside the try so that a rejected class still triggers the finally block and
            // leaves the context cleared.
            checkClass(clazz);

            // clazz.cast checks the new proxy against the requested type at runtime. That check
            // lets the method return it as E without an unchecked cast.
            if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy());
            }
            if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
                return clazz.cast(new io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy());
            }
            // Thrown from inside the try, so the context is cleared on this path as well.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs after every return and every exception above, so the values set into the
            // context do not outlive this call.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable instance every time; it is built once in the static
     * initializer.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Passes update and cache unchanged to the proxy's copyOrUpdate and returns its result cast to
     * E. Unlike the methods that take a class argument, this one makes no checkClass call; an
     * unknown class simply reaches the throw.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());
        // Example: for a managed Airport, obj is a RealmObjectProxy, so the code takes
        // getSuperclass() as the model class, and that must be Airport for the Airport test to
        // match. An unmanaged Airport yields Airport directly from getClass().
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirlineFleet) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Airport) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Runway) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Tailsign) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewFunction) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Airline) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Country) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AircraftType) obj, update, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.copyOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Currency) obj, update, cache));
        }
        // Reached when the resolved class is none of the ten, including when a proxy's superclass
        // is not one of them.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Inserts one object through its proxy's static insert and returns nothing. The caller's cache
     * map is forwarded as is, so repeated calls with the same map share its entries.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as copyOrUpdate: a proxy resolves to its superclass, a plain
        // object to its own class. A null object fails the instanceof test and then throws
        // NullPointerException at getClass().
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Uses an else-if chain rather than early returns because nothing is returned. Exactly one
        // proxy insert runs, or the final else throws.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AirlineFleet) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Airport) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Runway) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Tailsign) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CrewFunction) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Airline) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Country) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AircraftType) object, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Currency) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection whose class is taken from its first element. An empty collection
     * returns without inserting or throwing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both stages below, so elements consumed by the first stage are not
        // seen again by the second.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache serves the whole collection, with objects.size() as its initial capacity. It
        // is handed to both the single-object insert and the iterator insert, so they share
        // entries.
        HashMap<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Guards the empty case: with no first element there is no class to route on, and nothing
        // is done.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is inserted on its own through the single-object insert. If that
            // element is null, getClass() has already thrown NullPointerException before this
            // test.
            if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AirlineFleet) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Airport) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Runway) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Tailsign) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.CrewFunction) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Airline) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Country) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.AircraftType) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, (com.lorvenix.flitebook.realm.models.Currency) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // For a one-element collection the iterator is now exhausted, and the second stage is
            // skipped.
            if (iterator.hasNext()) {
                // The rest of the collection is routed by the first element's class, not
                // reclassified element by element. Example: for a list of three Runway objects a,
                // b, c, a goes through the Runway single insert above, and the Runway iterator
                // insert receives the iterator positioned at b, with the same cache.
                if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object insert-or-update: same class resolution and chain as insert, but each branch
     * calls the proxy's insertOrUpdate, with the cache forwarded unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Exactly one branch runs. An object whose resolved class is outside the ten falls to the
        // throw in the final else.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirlineFleet) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Airport) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Runway) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Tailsign) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewFunction) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Airline) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Country) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AircraftType) obj, cache);
        } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Currency) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same two stages as the collection insert: the
     * first element alone, then the remaining iterator. Both stages are routed by the first
     * element's class and share one cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // objects.size() is only an initial capacity; the HashMap grows past it if needed.
        HashMap<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing here, and the method returns normally.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Handles only the element just taken from the iterator. If its class matches no
            // branch, the throw happens before any proxy method is called.
            if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirlineFleet) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Airport) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Runway) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Tailsign) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.CrewFunction) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Airline) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Country) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.AircraftType) object, cache);
            } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
                io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, (com.lorvenix.flitebook.realm.models.Currency) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a single-element collection, since the iterator is already exhausted.
            if (iterator.hasNext()) {
                // Passes the same iterator, now past the first element, so the first element is
                // not processed a second time.
                if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
                    io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of clazz from a JSONObject by delegating to the proxy's
     * createOrUpdateUsingJsonObject, with update passed through. A JSONException from the proxy
     * propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Checked before dispatch, as in the other methods that take the class as an argument.
        checkClass(clazz);

        // As in the other class-argument methods, the test compares against the model class
        // itself, and clazz.cast checks the result before it is returned as E.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // Thrown for any class outside the ten that gets past checkClass.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates an object of clazz by handing the JsonReader to its proxy. This form has no update
     * flag, and an IOException from reading propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
            throws IOException {
        // Runs before the reader is passed anywhere. A class rejected here, or at the final throw,
        // leaves the reader untouched by this method.
        checkClass(clazz);

        // Exactly one proxy receives the reader. The result is checked by clazz.cast before it is
        // returned.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Produces a detached copy of realmObject, down to maxDepth levels, by calling the matching
     * proxy's createDetachedCopy with a starting depth of 0. The cache map is forwarded unchanged.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike the other object-argument methods, the class is always taken from getSuperclass()
        // with no instanceof check, so realmObject is expected to be a proxy instance. An
        // unmanaged object would resolve to its own superclass instead of its model class.
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineFleet.class)) {
            // The literal 0 is the depth of the top-level object. Only maxDepth comes from the
            // caller, so a caller cannot start the copy partway down.
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.AirlineFleet) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineAircraftSubtypeRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airport.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirportRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Airport) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Runway.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_RunwayRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Runway) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Tailsign.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_TailsignRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Tailsign) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.CrewFunction.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.CrewFunction) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Airline.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AirlineRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Airline) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Country.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CountryRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Country) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.AircraftType.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_AircraftTypeRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.AircraftType) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.lorvenix.flitebook.realm.models.Currency.class)) {
            return clazz.cast(io.realm.com_lorvenix_flitebook_realm_models_CurrencyRealmProxy.createDetachedCopy((com.lorvenix.flitebook.realm.models.Currency) realmObject, 0, maxDepth, cache));
        }
        // Reached for any resolved class outside the ten.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Always reports true; this override takes no input and reads no state.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

}
